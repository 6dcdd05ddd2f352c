// Stand-in for the MPAndroidChart fork's XAxis (shrunk name e).
package com.github.mikephil.charting.components;

import android.graphics.Color;

// Position, labels every (skip + 1) values, and the fork's marked value drawn as a coloured vertical line.
public class e extends AxisBase {

    /** XAxisPosition */
    public enum a_2 {
        /**
         * The library's XAxisPosition also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
         */
        TOP, BOTTOM
    }

    public a_2 position = a_2.TOP;
    public int labelSkip;
    public int verticalGridColor = Color.LTGRAY;
    public int markedIndex = -1;
    public int markedColor;

    /** setPosition */
    public void a(a_2 position) {
        this.position = position;
    }

    /** fork: a label (and a vertical grid line when the flag is set) every (skip + 1) x values */
    public void a(int skip, boolean gridAtLabels) {
        labelSkip = skip;
        drawGridLines = gridAtLabels;
    }

    /** fork: colour of the vertical grid lines */
    public void g(int color) {
        verticalGridColor = color;
    }

    /** fork: draws a vertical line at this x index in this colour */
    public void a(int index, int color) {
        markedIndex = index;
        markedColor = color;
    }
}
