// Stand-in for MPAndroidChart's Legend (members partly under shrunk names). Every caller turns it off, so it is not drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, BELOW_CHART_LEFT
    }

    public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    public float formSize = 8f;
    public float xEntrySpace = 6f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /** setFormSize */
    public void b(float size) {
        formSize = size;
    }

    /** setXEntrySpace */
    public void f(float space) {
        xEntrySpace = space;
    }
}
