// Stand-in for the MPAndroidChart fork's LineDataSet (shrunk name q).
package com.github.mikephil.charting.d;

import android.graphics.Color;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

// Circles, highlight colour, and the fork's reference band given as (upper, lower, last x index) triples.
public class q extends DataSet {

    public float circleSize = 4f;
    public int circleColor = Color.rgb(140, 234, 255);
    public boolean drawCircles = true;
    public boolean drawCircleHole = true;
    public int highlightColor = Color.rgb(255, 187, 115);
    public float[] ranges;

    public q(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** setCircleSize */
    public void b(float size) {
        // Kept as given; MPAndroidChart's setCircleSize converts the dp value to pixels.
        circleSize = size;
    }

    /** setCircleColor */
    public void b(int color) {
        circleColor = color;
    }

    /** setHighLightColor */
    public void c(int color) {
        highlightColor = color;
    }

    /** setDrawCircles */
    public void c(boolean draw) {
        drawCircles = draw;
    }

    /** setDrawCircleHole */
    public void f(boolean draw) {
        drawCircleHole = draw;
    }

    /** fork: the reference band */
    public void a(float[] ranges) {
        this.ranges = ranges;
    }
}
