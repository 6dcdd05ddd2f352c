/*
 * Chart marker that shows the value of the chosen entry with a unit. It checks that value against
 * a threshold table in range and shows one of three levels, using the label set for the current
 * type. It then passes a MarkerEntry to the optional listener. setType and setRange must be called
 * before the marker redraws, because the callback reads both on each redraw. resultLevel is shared
 * between the callback and updateResult.
 */
package com.android.senba.view.chart;

import android.content.Context;
import android.widget.TextView;

import com.android.senba.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.j.m_2;

public class MyMarkerView extends MarkerView {

    /**
     * These constants select the label array in getLabel. Only TYPE_WEIGHT gets the "kg" unit;
     * every other type shows "cm".
     */
    public static final int TYPE_WEIGHT = 5;
    public static final int TYPE_HEIGHT = 6;
    public static final int TYPE_HEAD = 7;
    public static final int TYPE_CHEST = 8;
    /**
     * Each label array is indexed by result level: 0 is above the upper bound, 1 is within the
     * bounds, and 2 is below the lower bound.
     */
    public static final String[] WEIGHT_LABELS = new String[]{"(偏胖)", "(标准)", "(偏瘦)"};
    public static final String[] HEIGHT_LABELS = new String[]{"(偏高)", "(标准)", "(偏矮)"};
    public static final String[] HEAD_LABELS = new String[]{"(偏大)", "(标准)", "(偏小)"};
    public static final String[] CHEST_LABELS = new String[]{"(偏大)", "(标准)", "(偏小)"};
    private TextView contentView;
    private TextView descriptionView;

    private MarkerListener refreshLister;

    private int type = TYPE_WEIGHT;
    /**
     * A flat list of triples (upper bound, lower bound, end of band), matched against e.j(). Each
     * band starts at the previous triple's end, or at 0 for the first triple, and both ends are
     * inclusive. So a value that sits on a shared edge matches the earlier band.
     */
    private float[] range = null;
    /**
     * -1 means no record. It is only written inside updateResult, so if no band matches, it keeps
     * the level from the last redraw.
     */
    private int resultLevel = -1;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentView = (TextView) findViewById(R.id.tvContent);
        descriptionView = (TextView) findViewById(R.id.tv_description);
    }

    public MarkerListener getRefreshLister() {
        return refreshLister;
    }

    public void setRefreshLister(MarkerListener refreshLister) {
        this.refreshLister = refreshLister;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float[] getRange() {
        return range;
    }

    public void setRange(float[] range) {
        this.range = range;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void a(Entry e, int dataSetIndex, String createTime) {
        String unit = type == TYPE_WEIGHT ?  "kg" : "cm";
        if (e instanceof k) {
            k ce = (k) e;
            contentView.setText(m_2.a(ce.f(), 2) + unit);
        } else {
            if (Float.isNaN(e.getVal())) {
                contentView.setText(" --.-- ");
            } else
                contentView.setText(m_2.a(e.getVal(), 2) + unit);
        }

        // Example: range {14, 10, 6, 16, 12, 12} with e.j() equal to 8. The first band is 0 to 6
        // and does not match. The second band is 6 to 12 and matches, so updateResult is called
        // with lower bound 12 and upper bound 16.
        if (range != null && range.length % 3 == 0) {
            for(int i = 0; i < range.length / 3; i ++) {
                int min = i > 0 ? ((int)range[i * 3 - 1]) : 0;
                int max = (int) range[i * 3 + 2];
                if (e.j() >= min && e.j() <= max) {
                    updateResult(e.getVal(), range[i * 3 + 1],range[i * 3 + 0]);
                    break;
                }
            }
        }
        if (refreshLister != null) {
            // The MarkerEntry type field carries the result level, not the measurement type. Its
            // label field carries createTime.
            MarkerEntry entry = new MarkerEntry(resultLevel, e.j(), e.getVal(), createTime, unit);
            refreshLister.onValueSelected(entry);
        }
    }

    /**
     * The comparisons are strict, so a value exactly on either bound counts as standard. For
     * example, with bounds 10 to 14, the value 14 gives level 1 and 14.1 gives level 0.
     */
    private void updateResult(float value, float lowEntry, float upEntry) {
        String result;
        if (Float.isNaN(value)) {
            result = "无记录";
            resultLevel = -1;
        }
        else if (value > upEntry) {
            result = getLabel(0);
            resultLevel = 0;
        }
        else if (value < lowEntry) {
            result = getLabel(2);
            resultLevel = 2;
        }
        else{
            result = getLabel(1);
            resultLevel = 1;
        }
        descriptionView.setText(result);
    }

    /**
     * Returns an empty string when type matches none of the four constants.
     */
    private String getLabel(int paramKey) {

        String result = "";
        switch (type){
            case TYPE_WEIGHT:
                result = WEIGHT_LABELS[paramKey];
                break;
            case TYPE_HEIGHT:
                result = HEIGHT_LABELS[paramKey];
                break;
            case TYPE_HEAD:
                result = HEAD_LABELS[paramKey];
                break;
            case TYPE_CHEST:
                result = CHEST_LABELS[paramKey];
                break;
        }
        return result;
    }

    @Override
    public int getXOffset(){
        // Shifts the marker left by half its width, which centres it horizontally on the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this is the offset that defines where the MarkerView will be
        // positioned around the selected point
        return -getHeight();
    }

    /**
     * Snapshot handed to MarkerListener. Its type field holds the result level (-1, 0, 1 or 2),
     * not one of the TYPE_ constants.
     */
    public static class MarkerEntry {
        public int type;
        public int index;
        public float value;
        public String label;
        public String unit;

        public MarkerEntry(int type, int index, float value, String label, String unit) {
            this.type = type;
            this.index = index;
            this.value = value;
            this.label = label;
            this.unit = unit;
        }
    }

    public interface MarkerListener {
        void onValueSelected(MarkerEntry entry);
    }
}
