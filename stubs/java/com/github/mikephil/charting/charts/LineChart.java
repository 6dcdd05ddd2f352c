// Stand-in for the MPAndroidChart fork's LineChart, drawn plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.j.e;
import com.github.mikephil.charting.j.f;

// Draws the x and y axes, their grid and labels, each data set's reference band, line and circles (NaN values
// are skipped), the marked x line, and the marker at the highlighted value. A tap highlights the nearest x
// value when highlighting is on. No dragging or zooming.
public class LineChart extends Chart {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private p data;
    private e fillFormatter;
    private boolean drawGridBackground = true;
    private float left, top, right, bottom, yMin, yMax;
    private int xMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setFillFormatter(e formatter) {
        fillFormatter = formatter;
    }

    /**
     * These four setters do nothing, so this chart never drags, scales or zooms, whereas
     * MPAndroidChart enables those gestures when they are on.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(p data) {
        this.data = data;
        invalidate();
    }

    private float toX(int index) {
        return left + (right - left) * index / xMax;
    }

    private float toY(float value) {
        return bottom - (bottom - top) * (value - yMin) / (yMax - yMin);
    }

    private void computeRange() {
        int count = data.xVals == null ? 0 : data.xVals.size();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (q set : data.dataSets) {
            for (Entry entry : set.entries) {
                count = Math.max(count, entry.j() + 1);
                if (!Float.isNaN(entry.getVal())) {
                    min = Math.min(min, entry.getVal());
                    max = Math.max(max, entry.getVal());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axisLeft.startAtZero && min > 0) {
            min = 0;
        }
        // The range is exactly the data's min and max or the axis's set limits, with no headroom,
        // whereas MPAndroidChart pads it by the axis's top and bottom space, 10% each by default.
        yMin = Float.isNaN(axisLeft.min) ? min : axisLeft.min;
        yMax = Float.isNaN(axisLeft.max) ? max : axisLeft.max;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        xMax = Math.max(1, count - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSets == null || data.dataSets.isEmpty()) {
            drawNoData(canvas);
            return;
        }
        computeRange();
        paint.setTextSize(dp(axisLeft.textSize));
        float labelWidth = Math.max(paint.measureText(axisLeft.format(yMax)), paint.measureText(axisLeft.format(yMin)));
        left = getPaddingLeft() + (axisLeft.enabled && axisLeft.drawLabels ? labelWidth + dp(6) : dp(6));
        right = getWidth() - getPaddingRight() - (axisRight.enabled && axisRight.drawLabels ? labelWidth + dp(6) : dp(6));
        top = getPaddingTop() + dp(xAxis.textSize) + dp(6);
        bottom = getHeight() - getPaddingBottom() - dp(xAxis.textSize) - dp(6);
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        for (q set : data.dataSets) {
            drawRanges(canvas, set);
            drawLine(canvas, set);
        }
        if (xAxis.markedIndex >= 0 && xAxis.markedIndex <= xMax) {
            line(canvas, toX(xAxis.markedIndex), top, toX(xAxis.markedIndex), bottom, xAxis.markedColor, dp(1));
        }
        drawHighlight(canvas);
        drawDescription(canvas);
    }

    private void drawYAxis(Canvas canvas) {
        int n = Math.max(2, axisLeft.labelCount);
        paint.setTextSize(dp(axisLeft.textSize));
        for (int i = 0; i < n; i++) {
            float value = yMin + (yMax - yMin) * i / (n - 1);
            float y = toY(value);
            if (axisLeft.enabled && axisLeft.drawGridLines) {
                line(canvas, left, y, right, y, axisLeft.gridColor, axisLeft.gridLineWidth);
            }
            text(canvas, axisLeft.enabled && axisLeft.drawLabels, axisLeft.format(value), left - dp(3), y, Paint.Align.RIGHT, axisLeft.textColor);
            // The right labels repeat the left axis's values and format, ignoring axisRight's own
            // limits and formatter, which MPAndroidChart applies to its right axis.
            text(canvas, axisRight.enabled && axisRight.drawLabels, axisLeft.format(value), right + dp(3), y, Paint.Align.LEFT, axisRight.textColor);
        }
        if (axisLeft.enabled && axisLeft.drawAxisLine) {
            line(canvas, left, top, left, bottom, axisLeft.axisLineColor, axisLeft.axisLineWidth);
        }
        if (axisRight.enabled && axisRight.drawAxisLine) {
            line(canvas, right, top, right, bottom, axisRight.axisLineColor, axisRight.axisLineWidth);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.enabled) {
            return;
        }
        boolean atBottom = xAxis.position == com.github.mikephil.charting.components.e.a_2.BOTTOM;
        float axisY = atBottom ? bottom : top;
        paint.setTextSize(dp(xAxis.textSize));
        float textY = atBottom ? bottom + dp(xAxis.textSize) + dp(3) : top - dp(3);
        int count = data.xVals == null ? 0 : data.xVals.size();
        for (int i = 0; i <= xMax; i += xAxis.labelSkip + 1) {
            float x = toX(i);
            if (xAxis.drawGridLines) {
                line(canvas, x, top, x, bottom, xAxis.verticalGridColor, xAxis.gridLineWidth);
            }
            text(canvas, xAxis.drawLabels && i < count, i < count ? data.xVals.get(i) : "", x, textY, Paint.Align.CENTER, xAxis.textColor);
        }
        if (xAxis.drawAxisLine) {
            line(canvas, left, axisY, right, axisY, xAxis.axisLineColor, xAxis.axisLineWidth);
        }
    }

    /** The fork's reference band: the upper values left to right, then the lower values back. */
    private void drawRanges(Canvas canvas, q set) {
        float[] r = set.ranges;
        if (r == null || r.length < 6 || r.length % 3 != 0) {
            return;
        }
        Path band = new Path();
        for (int i = 0; i < r.length; i += 3) {
            float x = toX(Math.min((int) r[i + 2], xMax)), y = toY(r[i]);
            if (i == 0) {
                band.moveTo(x, y);
            } else {
                band.lineTo(x, y);
            }
        }
        for (int i = r.length - 3; i >= 0; i -= 3) {
            band.lineTo(toX(Math.min((int) r[i + 2], xMax)), toY(r[i + 1]));
        }
        band.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.fillColor);
        paint.setAlpha(set.fillAlpha);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawPath(band, paint);
        canvas.restore();
        paint.setAlpha(255);
    }

    private void drawLine(Canvas canvas, q set) {
        Path path = new Path();
        float firstX = 0, lastX = 0;
        boolean started = false;
        for (Entry entry : set.entries) {
            if (Float.isNaN(entry.getVal())) {
                continue;
            }
            float x = toX(entry.j()), y = toY(entry.getVal());
            if (!started) {
                path.moveTo(x, y);
                firstX = x;
                started = true;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        if (!started) {
            return;
        }
        if (set.drawFilled) {
            float fillY = toY(fillFormatter != null ? fillFormatter.a(set, data, yMax, yMin) : yMin);
            Path fill = new Path(path);
            fill.lineTo(lastX, fillY);
            fill.lineTo(firstX, fillY);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.fillColor);
            paint.setAlpha(set.fillAlpha);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.lineWidth));
        paint.setColor(set.color);
        canvas.drawPath(path, paint);
        paint.setTextSize(dp(9));
        for (Entry entry : set.entries) {
            if (Float.isNaN(entry.getVal())) {
                continue;
            }
            float x = toX(entry.j()), y = toY(entry.getVal());
            if (set.drawCircles) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.circleColor);
                canvas.drawCircle(x, y, dp(set.circleSize), paint);
                if (set.drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.circleSize) / 2, paint);
                }
            }
            text(canvas, set.drawValues, axisLeft.format(entry.getVal()), x, y - dp(set.circleSize) - dp(2), Paint.Align.CENTER, set.color);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlight.dataSetIndex < 0 || highlight.dataSetIndex >= data.dataSets.size()) {
            return;
        }
        q set = data.dataSets.get(highlight.dataSetIndex);
        Entry entry = set.entryForXIndex(highlight.xIndex);
        if (entry == null) {
            return;
        }
        float x = toX(entry.j());
        float y = Float.isNaN(entry.getVal()) ? bottom : toY(entry.getVal());
        // Only a vertical line is drawn, whereas MPAndroidChart's line highlight also draws a
        // horizontal one by default.
        line(canvas, x, top, x, bottom, set.highlightColor, dp(1));
        int i = entry.j();
        java.util.List<String> labels = data.extraLabels != null ? data.extraLabels : data.xVals;
        String label = labels != null && i < labels.size() ? labels.get(i) : "";
        drawMarker(canvas, entry, highlight.dataSetIndex, label, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && highlightEnabled && data != null && right > left) {
            int index = Math.round((event.getX() - left) / (right - left) * xMax);
            // A tap always highlights data set 0 at the nearest x index, whereas MPAndroidChart
            // picks the data set whose value lies closest to the touch.
            a(new f(Math.max(0, Math.min(xMax, index)), 0));
        }
        return true;
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void text(Canvas canvas, boolean draw, String text, float x, float y, Paint.Align align, int color) {
        if (draw && text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            paint.setTextAlign(align);
            canvas.drawText(text, x, y, paint);
        }
    }
}
