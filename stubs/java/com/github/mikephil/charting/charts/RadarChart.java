// Stand-in for the MPAndroidChart fork's RadarChart, drawn plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.List;

// Draws the web (one spoke per x label, rings from the y axis label count), the fork's ring labels, the spoke
// labels, and each data set as a polygon, filled when asked.
public class RadarChart extends Chart {

    private final YAxis yAxis = new YAxis();
    private RadarData data;
    private List<String> ringLabels;
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** fork: labels drawn on the rings, innermost first */
    public void setLabels(List<String> labels) {
        ringLabels = labels;
        invalidate();
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Touch is left to View here, so the web neither rotates nor highlights, whereas
     * MPAndroidChart's RadarChart rotates on drag by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int spokes = data == null || data.xVals == null ? 0 : data.xVals.size();
        if (spokes == 0) {
            drawNoData(canvas);
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - dp(xAxis.textSize) * 2;
        if (radius <= 0) {
            return;
        }
        // A set yAxis.max only raises the scale: larger data still sets the outer ring, unlike
        // MPAndroidChart, where a set axis maximum is fixed.
        float max = Float.isNaN(yAxis.max) ? 0 : yAxis.max;
        for (RadarDataSet set : data.dataSets) {
            for (Entry entry : set.entries) {
                if (!Float.isNaN(entry.getVal())) {
                    max = Math.max(max, entry.getVal());
                }
            }
        }
        if (max <= 0) {
            max = 1;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(122, 122, 122));
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(dp(webLineWidth));
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(cx, cy, px(cx, radius, i, spokes), py(cy, radius, i, spokes), paint);
        }
        int rings = Math.max(1, yAxis.labelCount - 1);
        paint.setStrokeWidth(dp(webLineWidthInner));
        for (int r = 1; r <= rings; r++) {
            canvas.drawPath(polygon(cx, cy, radius * r / rings, null, spokes, max), paint);
        }
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        if (yAxis.enabled && ringLabels != null) {
            paint.setColor(yAxis.textColor);
            paint.setTextSize(dp(yAxis.textSize));
            paint.setTextAlign(Paint.Align.LEFT);
            for (int r = 1; r <= rings && r <= ringLabels.size(); r++) {
                canvas.drawText(ringLabels.get(r - 1), cx + dp(2), cy - radius * r / rings, paint);
            }
        }
        if (xAxis.enabled) {
            paint.setColor(xAxis.textColor);
            paint.setTextSize(dp(xAxis.textSize));
            paint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = radius + dp(xAxis.textSize);
            for (int i = 0; i < spokes; i++) {
                canvas.drawText(data.xVals.get(i), px(cx, labelRadius, i, spokes), py(cy, labelRadius, i, spokes) + dp(xAxis.textSize) / 3, paint);
            }
        }
        // No values are printed at the points, whereas MPAndroidChart draws each data set's values
        // unless turned off.
        for (RadarDataSet set : data.dataSets) {
            Path shape = polygon(cx, cy, radius, set.entries, spokes, max);
            if (set.drawFilled) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.color);
                paint.setAlpha(set.fillAlpha);
                canvas.drawPath(shape, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.color);
            paint.setStrokeWidth(dp(set.lineWidth));
            canvas.drawPath(shape, paint);
        }
        drawDescription(canvas);
    }

    /** The ring at this radius when entries is null, else the data set's shape. */
    private Path polygon(float cx, float cy, float radius, List<Entry> entries, int spokes, float max) {
        Path path = new Path();
        int n = entries == null ? spokes : entries.size();
        for (int i = 0; i < n; i++) {
            int spoke = entries == null ? i : entries.get(i).j();
            float value = entries == null ? max : entries.get(i).getVal();
            float r = Float.isNaN(value) ? 0 : radius * value / max;
            float x = px(cx, r, spoke, spokes), y = py(cy, r, spoke, spokes);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private static float px(float cx, float r, int i, int n) {
        return cx + r * (float) Math.cos(2 * Math.PI * i / n - Math.PI / 2);
    }

    private static float py(float cy, float r, int i, int n) {
        return cy + r * (float) Math.sin(2 * Math.PI * i / n - Math.PI / 2);
    }
}
