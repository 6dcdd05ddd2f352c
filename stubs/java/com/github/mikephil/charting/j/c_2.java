// Stand-in for MPAndroidChart's DefaultValueFormatter (shrunk name c_2): the value with a fixed number of decimals.
package com.github.mikephil.charting.j;

import com.github.mikephil.charting.utils.ValueFormatter;

public class c_2 implements ValueFormatter {

    private final int digits;

    public c_2(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        // No digit grouping here; MPAndroidChart's DefaultValueFormatter groups thousands through
        // its DecimalFormat pattern.
        return m_2.a(value, digits);
    }
}
