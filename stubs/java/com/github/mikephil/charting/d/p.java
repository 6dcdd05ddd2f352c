// Stand-in for the MPAndroidChart fork's LineData (shrunk name p).
package com.github.mikephil.charting.d;

import java.util.List;

// X labels, the fork's optional second label per x value (handed to the marker), and the data sets.
public class p {

    public final List<String> xVals;
    public final List<String> extraLabels;
    public final List<q> dataSets;

    public p(List<String> xVals, List<q> dataSets) {
        this(xVals, null, dataSets);
    }

    public p(List<String> xVals, List<String> extraLabels, List<q> dataSets) {
        this.xVals = xVals;
        this.extraLabels = extraLabels;
        this.dataSets = dataSets;
    }
}
