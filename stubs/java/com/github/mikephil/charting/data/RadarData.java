// Stand-in for MPAndroidChart's RadarData (members under shrunk names): the spoke labels and the data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData {

    public final List<String> xVals;
    public final List<RadarDataSet> dataSets;
    public float valueTextSize = 9f;

    public RadarData(List<String> xVals, List<RadarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /** setValueTextSize */
    public void b(float size) {
        valueTextSize = size;
    }

    /** setDrawValues, for every data set */
    public void a(boolean draw) {
        for (RadarDataSet set : dataSets) {
            set.b(draw);
        }
    }
}
