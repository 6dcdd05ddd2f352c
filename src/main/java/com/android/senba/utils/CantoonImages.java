package com.android.senba.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Frame names of the cartoon's three actions for each set of clothes, in play order, such as
 * android_clothes_1_2_1080x1290_01 for clothes 1, action 2, frame 1.
 */
public class CantoonImages {
    private static final int FRAMES = 8;

    public static List<String> getFirstActionList(int clothes) {
        return frames(clothes, 1);
    }

    public static List<String> getSencondActionList(int clothes) {
        return frames(clothes, 2);
    }

    public static List<String> getThirdActionList(int clothes) {
        return frames(clothes, 3);
    }

    /**
     * Each action has eight frames, numbered from 01. For clothes 3, action 1 the list runs from
     * android_clothes_3_1_1080x1290_01 to _08.
     */
    private static List<String> frames(int clothes, int action) {
        List<String> list = new ArrayList<String>();
        for (int i = 1; i <= FRAMES; i++) {
            // Locale.US keeps the digits ASCII whatever the device locale is, and %02d pads the
            // frame number to two digits.
            list.add(String.format(Locale.US, "android_clothes_%d_%d_1080x1290_%02d", clothes, action, i));
        }
        return list;
    }
}
