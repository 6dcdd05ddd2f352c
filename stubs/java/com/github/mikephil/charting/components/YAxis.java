// Stand-in for MPAndroidChart's YAxis (members under shrunk names): value range, label formatter, start at zero.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    public ValueFormatter formatter;
    public float max = Float.NaN;
    public float min = Float.NaN;
    public boolean startAtZero = true;

    /** setValueFormatter */
    public void a(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** setAxisMaxValue */
    public void g(float max) {
        this.max = max;
    }

    /** setAxisMinValue */
    public void f(float min) {
        this.min = min;
    }

    /** setStartAtZero */
    public void i(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public String format(float value) {
        // One decimal here; MPAndroidChart's decimals follow the label step.
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(Math.round(value * 10) / 10f);
    }
}
