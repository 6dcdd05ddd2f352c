// Stand-in for MPAndroidChart's ValueFormatter.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
