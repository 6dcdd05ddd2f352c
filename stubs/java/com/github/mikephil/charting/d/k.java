// Stand-in for MPAndroidChart's CandleEntry (shrunk name k): f() = getHigh.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

public class k extends Entry {

    public k(float high, int xIndex) {
        super(high, xIndex);
    }

    public float f() {
        return getVal();
    }
}
