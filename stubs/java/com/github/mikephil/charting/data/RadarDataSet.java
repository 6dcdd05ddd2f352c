// Stand-in for MPAndroidChart's RadarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet {

    public RadarDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
