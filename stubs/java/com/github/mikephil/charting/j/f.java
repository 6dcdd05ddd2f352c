// Stand-in for MPAndroidChart's Highlight (shrunk name f): which x index of which data set is highlighted.
package com.github.mikephil.charting.j;

public class f {

    public final int xIndex;
    public final int dataSetIndex;

    public f(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
