// Stand-in for MPAndroidChart's FillFormatter (shrunk name e): a(dataSet, data, chartMaxY, chartMinY) = getFillLinePosition.
package com.github.mikephil.charting.j;

import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;

public interface e {
    float a(q dataSet, p data, float chartMaxY, float chartMinY);
}
