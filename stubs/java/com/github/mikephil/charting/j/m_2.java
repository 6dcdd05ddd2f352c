// Stand-in for MPAndroidChart's Utils (shrunk name m_2): a(value, digits) = formatNumber.
package com.github.mikephil.charting.j;

import java.util.Locale;

public class m_2 {

    public static String a(float value, int digits) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }
}
