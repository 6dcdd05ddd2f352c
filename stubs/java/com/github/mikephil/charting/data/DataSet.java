// Stand-in for MPAndroidChart's DataSet / LineRadarDataSet (members under shrunk names): entries, colour, line width, fill.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet {

    public final List<Entry> entries;
    public final String label;
    public int color = Color.rgb(140, 234, 255);
    public float lineWidth = 1f;
    public boolean drawFilled;
    public int fillAlpha = 85;
    public int fillColor = Color.rgb(140, 234, 255);
    public boolean drawValues = true;

    protected DataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** setColor */
    public void l(int color) {
        this.color = color;
    }

    /** setLineWidth */
    public void d(float width) {
        // Stored as given here, while MPAndroidChart's line and radar data sets clamp the width to
        // 0.2–10 and convert it from dp to pixels.
        lineWidth = width;
    }

    /** setDrawFilled */
    public void g(boolean filled) {
        drawFilled = filled;
    }

    /** setFillAlpha */
    public void p(int alpha) {
        fillAlpha = alpha;
    }

    /** setFillColor */
    public void o(int color) {
        fillColor = color;
    }

    /** setDrawValues */
    public void b(boolean draw) {
        drawValues = draw;
    }

    public Entry entryForXIndex(int x) {
        for (Entry e : entries) {
            if (e.j() == x) {
                return e;
            }
        }
        return null;
    }
}
