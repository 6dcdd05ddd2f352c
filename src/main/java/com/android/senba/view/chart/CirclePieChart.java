/*
 * Draws a circular chart split into sectors of one whole-degree step each, one sector per entry of
 * a string array. A spoke is drawn on each sector boundary, and each entry's text is laid along
 * the chord of its sector. The setters store colour resource ids or sizes and call invalidate.
 * onDraw then paints sectors, spokes and labels in that order, so spokes and text sit on top of
 * the fills. pointOnCircle supplies the shared geometry: angle 0 is straight up and angles grow
 * clockwise, matching the -90 degree start used for the sectors. The entry at selectPos gets the
 * selected fill and text colour.
 */
package com.android.senba.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.senba.util.KeyboardUtils;

public class CirclePieChart extends View {
    /**
     * Label size in the same units as textSize; it is multiplied by screen density before it
     * reaches textPaint.
     */
    private static int DEFAULT_TEXT_SIZE = 18;
    /** 数字节点的未选中文本颜色 */
    protected int unselectTextColor;
    /** 数字节点的选中文本颜色 */
    protected int selectTextColor;
    /** 数字节点文本大小 */
    protected int textSize;
    /** 数字节点未选中颜色 */
    protected int unselectedColor;
    /** 数字节点选中颜色 */
    protected int selectedColor;
    /** 直线颜色 */
    protected int lineColor;
    /** 直线宽度 */
    protected int lineWidth;
    /** 所填充数据 */
    protected String[] data;
    /** 多边形边数 */
    protected int dataCount;
    /** 圆直径, 以及view宽度 */
    protected int diameter;
    /** 屏幕密度 */
    protected float density;

    /**
     * All three paints are created in initPaints, which the constructor calls, and the setters and
     * draw passes recolour them in place afterwards.
     */
    TextPaint textPaint = null;
    Paint fillPaint = null;
    Paint linePaint = null;

    /** 选中的点的位置 */
    protected int selectPos = -1;

    public CirclePieChart(Context context) {
        this(context, null);
    }

    public CirclePieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; density has to be read before initPaints, because initPaints
     * scales the default text size by it.
     */
    public CirclePieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity();
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Takes a colour resource id, not an ARGB value: it is resolved through
     * getResources().getColor, like every colour field of this view.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        linePaint.setColor(getResources().getColor(lineColor));
        invalidate();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        linePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        invalidate();
    }

    public int getUnselectTextColor() {
        return unselectTextColor;
    }

    /**
     * Only stores the resource id; the text paint is recoloured for each label while drawing, so
     * invalidate is enough.
     */
    public void setUnselectTextColor(int unselectTextColor) {
        this.unselectTextColor = unselectTextColor;
        invalidate();
    }

    public int getSelectTextColor() {
        return selectTextColor;
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * The stored size is scaled by density, so 18 on a density-2 screen gives a 36 px paint.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize * density);
        invalidate();
    }

    public int getUnSelectedColor() {
        return unselectedColor;
    }

    /**
     * fillPaint is recoloured sector by sector in drawSectors, so storing the id and invalidating
     * is enough.
     */
    public void setUnSelectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public String[] getData() {
        return data;
    }

    /**
     * Needs a non-null array, since its length is read at once. dataCount caches that length for
     * drawSpokes and drawCurvedLabels, while drawSectors reads data.length itself.
     */
    public void setmData(String[] data) {
        this.data = data;
        dataCount = data.length;
        invalidate();
    }

    public int getDataCount() {
        return dataCount;
    }

    private void initDensity() {
        density = getResources().getDisplayMetrics().density;
        initPaints();
    }

    /**
     * Runs from the constructor, when every colour, size and width field is still 0 and getWidth()
     * is 0. So the defaults below apply, and diameter stays 0 until onSizeChanged sets it.
     */
    private void initPaints() {
        diameter = getWidth();
        unselectTextColor = unselectTextColor == 0 ? android.R.color.black : unselectTextColor;
        selectTextColor = selectTextColor == 0 ? android.R.color.darker_gray : selectTextColor;
        textSize = textSize == 0 ? DEFAULT_TEXT_SIZE : textSize;
        unselectedColor = unselectedColor == 0 ? android.R.color.darker_gray : unselectedColor;
        selectedColor = selectedColor == 0 ? android.R.color.holo_blue_bright : selectedColor;
        lineColor = lineColor == 0 ? android.R.color.white : lineColor;
        // Stroke width in raw pixels; unlike textSize, it is not multiplied by density.
        lineWidth = lineWidth == 0 ? 3 : lineWidth;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize * density);
        textPaint.setColor(getResources().getColor(unselectTextColor));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(selectedColor));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(getResources().getColor(lineColor));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
        // The circle's diameter is taken from the width alone; the height plays no part in
        // drawing.
        diameter = getWidth();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for a null or empty array, which also keeps the angle divisions below
        // away from a zero divisor.
        if (data == null || data.length == 0) return;
        drawSectors(canvas);
        drawSpokes(canvas);
        drawCurvedLabels(canvas);
    }

    private void drawSectors(Canvas canvas) {
        int count = data.length;
        // Integer division: 7 entries give 51 degrees each, so the sectors together sweep 357
        // degrees.
        int tempAngle = 360 / count;
        RectF r = new RectF(0, 0, diameter, diameter);
        for (int i = 0; i < count; i++) {
            // With selectPos at -1, every sector gets the unselected colour. A selectPos at or
            // above count skips this block, so the paint keeps whatever colour it last held.
            if (selectPos < count) {
                if (selectPos == i) fillPaint.setColor(getResources().getColor(selectedColor));
                else fillPaint.setColor(getResources().getColor(unselectedColor));
            }
            // drawArc measures 0 degrees at three o'clock, so subtracting 90 makes sector 0 start
            // at twelve o'clock, with each later sector following clockwise.
            canvas.drawArc(r, tempAngle * i - 90, tempAngle, true, fillPaint);
        }
    }

    private void drawSpokes(Canvas canvas) {
        for (int i = 0; i < dataCount; i++) {
            // Spoke i runs from the centre to boundary point i, which pointOnCircle places at the
            // angle where sector i begins.
            PointF centerPoint = new PointF(diameter / 2, diameter / 2);
            PointF valuePoint = pointOnCircle(i, centerPoint, diameter / 2, data.length);
            canvas.drawLine(centerPoint.x, centerPoint.y, valuePoint.x, valuePoint.y, linePaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        // Rotations build up on the canvas: half a step before label 0, then a full step before
        // each later label, turning the canvas toward the middle of each sector in turn.
        float degreePerLabel = 360 / dataCount;
        for (int i = 0; i < dataCount; i++) {
            if (selectPos == i) textPaint.setColor(getResources().getColor(selectTextColor));
            else textPaint.setColor(getResources().getColor(unselectTextColor));
            PointF centerPoint = new PointF(diameter / 2, diameter / 2);
            canvas.rotate(i == 0 ? degreePerLabel * .5f : degreePerLabel, centerPoint.x, centerPoint.y);
            if (i * degreePerLabel + degreePerLabel * .5f >= 180) {
                canvas.rotate(-180);
            }
            canvas.drawText(data[i], centerPoint.x - KeyboardUtils.getTextWidth(textPaint, data[i]) / 2, centerPoint.y / 2.0f, textPaint);
            canvas.save();
            canvas.restore();
        }
    }

    private void drawCurvedLabels(Canvas canvas) {
        // Every label uses the chord of sector 0, computed once. With 4 entries on a 200 px view,
        // boundary points (100,0) and (200,100) give a chord of about 141.4.
        PointF centerPoint = new PointF(diameter / 2, diameter / 2);
        Float chordLength = getChordLength(centerPoint);
        for (int i = 0; i < dataCount; i++) {
            if (selectPos == i) textPaint.setColor(getResources().getColor(selectTextColor));
            else textPaint.setColor(getResources().getColor(unselectTextColor));
            // point1 and point2 are the sector's two boundary points; the last sector wraps round
            // to boundary 0.
            PointF point1 = pointOnCircle(i, centerPoint, diameter / 2, data.length);
            PointF point2 = pointOnCircle(i + 1 < dataCount ? i + 1 : 0, centerPoint, diameter / 2, data.length);
            // Ordering the endpoints by x makes the path run left to right, so text on the lower
            // half of the circle is not drawn upside down.
            if (point1.x > point2.x) {
                PointF tempPoint = point1;
                point1 = point2;
                point2 = tempPoint;
            }
            Path path = new Path();
            path.moveTo(point1.x, point1.y);
            path.lineTo(point2.x, point2.y);
            // Centres the text along the chord by putting half of the leftover chord length before
            // it.
            Float hOffset = (chordLength - KeyboardUtils.getTextWidth(textPaint, data[i])) / 2.0f;
            Float vOffset = 0f;
            if (point1.y == point2.y) {  // 水平线
                vOffset = KeyboardUtils.getTextHeight(textPaint, data[i]) / 2.0f;
            } else {
                // A tilted chord shifts the text by half its height times |dy|/chord, the sine of
                // the tilt. In the 4-entry example above, that is about 0.707 of the half height.
                float base = KeyboardUtils.getTextHeight(textPaint, data[i]) / 2.0f;
                vOffset = Math.abs(point1.y - point2.y) / chordLength * base;
            }
            canvas.drawTextOnPath(data[i], path, hOffset, vOffset, textPaint);
        }
    }

    private Float getChordLength(PointF point) {
        // Returns 0 for a null point; otherwise returns the straight-line distance between
        // boundary points 0 and 1.
        if (point == null) return 0f;
        Float length = 0f;
        PointF point1 = pointOnCircle(0, point, diameter / 2, data.length);
        PointF point2 = pointOnCircle(1, point, diameter / 2, data.length);
        length = (float) Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
        return length;
    }

    private PointF pointOnCircle(int i, PointF pointF, int radius, int pieceCount) {
        // 360 / pieceCount is integer division done before widening to double, so the step is a
        // whole number of degrees, the same step drawSectors uses.
        double degreePerLabel = 360 / pieceCount;
        float sin = (float) Math.sin(Math.toRadians(degreePerLabel * i));
        float cos = (float) Math.cos(Math.toRadians(degreePerLabel * i));
        // Angle 0 points up and grows clockwise: x adds sin times radius and y subtracts cos,
        // since screen y grows downward. With 4 pieces, i = 1 gives (cx + r, cy).
        return new PointF(sin * radius + pointF.x, pointF.y - cos * radius);
    }
}
