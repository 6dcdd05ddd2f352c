/*
 * Finds the nearest non-NaN value around a position in a list of chart entries.
 */
package com.github.mikephil.charting.custom;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * @description 曲线工具
 */
public class CustomUtils {

    /**
     * Searches left from index-1, then right from index+1, and never reads the entry at index
     * itself; returns NaN when none is found. Example: values [1, NaN, NaN, 4] with index 2 give
     * 1.
     */
    public static float getNearVal(int index, List<Entry> vals) {

        float val = Float.NaN;
        // 先向左取值
        for (int i = index; i > 0; i--) {
            if (!Float.isNaN(vals.get(i - 1).getVal())) {
                val = vals.get(i-1).getVal();
                break;
            }
        }
        if (Float.isNaN(val)) {// 向右取值
            for (int i = index; i < vals.size() - 1; i++) {
                if (!Float.isNaN(vals.get(i + 1).getVal())) {
                    val = vals.get(i + 1).getVal();
                    break;
                }
            }
        }
        return val;
    }

}
