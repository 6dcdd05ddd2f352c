// Stand-in for MPAndroidChart's AxisBase (members under shrunk names): grid lines, axis line, labels and their count.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {

    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean drawLabels = true;
    public int gridColor = Color.LTGRAY;
    public int axisLineColor = Color.GRAY;
    public float gridLineWidth = 1f;
    public float axisLineWidth = 1f;
    public int labelCount = 6;

    /** setDrawGridLines */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setDrawAxisLine */
    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** setDrawLabels */
    public void c(boolean enabled) {
        drawLabels = enabled;
    }

    /** setGridColor */
    public void a(int color) {
        gridColor = color;
    }

    /** setAxisLineColor */
    public void b(int color) {
        axisLineColor = color;
    }

    /** setGridLineWidth */
    public void a(float width) {
        // Stored as given here, while MPAndroidChart converts the grid and axis line widths from
        // dp to pixels.
        gridLineWidth = width;
    }

    /** setAxisLineWidth */
    public void b(float width) {
        axisLineWidth = width;
    }

    /** setLabelCount */
    public void d(int count) {
        labelCount = count;
    }
}
