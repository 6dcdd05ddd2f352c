// Stand-in for MPAndroidChart's Entry (members partly under shrunk names): one value at one x index.
package com.github.mikephil.charting.data;

public class Entry {

    private float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    /** setVal */
    public void e(float val) {
        this.val = val;
    }

    /** getXIndex */
    public int j() {
        return xIndex;
    }
}
