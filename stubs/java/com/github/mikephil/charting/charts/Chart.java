// Stand-in for MPAndroidChart's Chart base (members partly under shrunk names).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.e;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.j.f;

// The settings both charts share, the highlighted value and its marker, and the no-data text.
public abstract class Chart extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only held for its settings: neither chart here draws a legend, while MPAndroidChart draws
     * one by default.
     */
    protected final Legend legend = new Legend();
    protected final e xAxis = new e();
    /**
     * Both texts start empty, so nothing is drawn until they are set; MPAndroidChart 2.x starts
     * them as "Description" and "No chart data available."
     */
    protected String description = "";
    protected String noDataText = "";
    protected boolean highlightEnabled = true;
    protected boolean touchEnabled = true;
    protected boolean drawMarkerViews = true;
    protected MarkerView markerView;
    protected f highlight;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setDrawMarkerViews(boolean draw) {
        this.drawMarkerViews = draw;
    }

    public Legend getLegend() {
        return legend;
    }

    public e getXAxis() {
        return xAxis;
    }

    /** highlightValue */
    public void a(f highlight) {
        this.highlight = highlight;
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void drawNoData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
    }

    protected void drawDescription(Canvas canvas) {
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(5), getHeight() - getPaddingBottom() - dp(5), paint);
        }
    }

    /** Refreshes the marker for this entry and draws it with its offsets around (x, y). */
    protected void drawMarker(Canvas canvas, Entry entry, int dataSetIndex, String label, float x, float y) {
        if (!drawMarkerViews || markerView == null || entry == null) {
            return;
        }
        markerView.a(entry, dataSetIndex, label);
        markerView.measureAndLayout();
        canvas.save();
        canvas.translate(x + markerView.getXOffset(), y + markerView.getYOffset());
        markerView.draw(canvas);
        canvas.restore();
    }
}
