// Stand-in for MPAndroidChart's ComponentBase (members under shrunk names): enabled flag, text size and colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    public boolean enabled = true;
    public float textSize = 10f;
    public int textColor = Color.BLACK;

    /** setEnabled */
    public void e(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextSize, in dp */
    public void e(float size) {
        // Unclamped here; MPAndroidChart keeps 6 to 24.
        this.textSize = size;
    }

    /** setTextColor */
    public void c(int color) {
        this.textColor = color;
    }
}
