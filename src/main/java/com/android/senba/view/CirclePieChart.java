/*
 * Draws a pie chart cut into equal sectors, one per string in the data array, with the sector at
 * the selected index and its label in highlight colours. Colours are held as resource IDs and
 * resolved through getResources on each draw, so most setters only store the ID and call
 * invalidate. onDraw works in three passes inside a square whose side, mViewSize, is the view's
 * width: filled sectors, then radial divider lines over them, then labels rotated to the middle of
 * each sector. Sectors start at twelve o'clock and run clockwise.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.senba.util.KeyboardUtils;

/**
 * 扇形图控件，按数据项等分扇区并显示文字
 *
 */
public class CirclePieChart extends View {

    /** 数据源 */
    protected String[] mData;
    /** 数据数目 */
    protected int mDataCount;
    /** 文字颜色 */
    protected int unselectTextColor;
    /** 文字选中颜色 */
    protected int selectTextColor;
    /** 文字尺寸 */
    protected int textSize;
    /** 未选中颜色 */
    protected int unSelectedColor;
    /** 选中颜色 */
    protected int selectedColor;
    /** 选中数据项 */
    protected int mSelectPos;

    Paint mSectorPaint;
    TextPaint mTextPaint;
    /** 扇形线颜色 */
    protected int lineColor;
    /** 扇形线宽度 */
    protected int lineWidth;
    Paint mLinePaint;
    /** 控件尺寸 */
    protected int mViewSize;

    /**
     * 扇形图控件构造函数
     *
     * @param context 应用上下文
     * @param attrs 参数
     * @param defStyle defStyle
     */
    public CirclePieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint = null;
        mSectorPaint = null;
        mLinePaint = null;
        // -1 matches no index, so every sector starts unselected.
        mSelectPos = -1;
        init();
    }

    /**
     * @see CirclePieChart#CirclePieChart(Context, AttributeSet , int)
     */
    public CirclePieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see CirclePieChart#CirclePieChart(Context, AttributeSet)
     */
    public CirclePieChart(Context context) {
        this(context, null);
    }

    /**
     * 获取扇形间隔线颜色（R.color.xxx）
     *
     * @return 间隔线颜色（R.color.xxx）
     */
    public int getLineColor() {
        return lineColor;
    }

    /**
     * 设置扇形间隔线颜色（R.color.xxx）
     *
     * @param lineColor 间隔线颜色（R.color.xxx）
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // The line paint is updated at once because drawLine never sets its colour. The value must
        // be a colour resource ID or getColor throws.
        mLinePaint.setColor(getResources().getColor(lineColor));
        invalidate();
    }

    /**
     * 获取扇形间隔线宽度
     *
     * @return 间隔线宽度
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * 设置扇形间隔线宽度
     *
     * @param lineWidth 间隔线宽度
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        mLinePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    /**
     * 获取高亮（选中）区域
     *
     * @return 高亮（选中）区域
     */
    public int getSelectPos() {
        return mSelectPos;
    }

    /**
     * 设置高亮（选中）区域
     *
     * @param pos 高亮（选中）区域
     */
    public void setSelectPos(int pos) {
        // Any value is accepted. An index outside 0..count-1 highlights nothing, and one at or
        // above the count also stops drawSector from recolouring sectors.
        this.mSelectPos = pos;
        invalidate();
    }

    /**
     * 获取非高亮（选中）区域的文字显示颜色（R.color.xxx）
     *
     * @return 非高亮（选中）区域的文字显示颜色（R.color.xxx）
     */
    public int getUnselectTextColor() {
        return unselectTextColor;
    }

    /**
     * 设置非高亮（选中）区域的文字显示颜色（R.color.xxx）
     *
     * @param unselectTextColor 非高亮（选中）区域的文字显示颜色（R.color.xxx）
     */
    public void setUnselectTextColor(int unselectTextColor) {
        this.unselectTextColor = unselectTextColor;
        invalidate();
    }

    /**
     * 获取高亮(选中）区域的文字显示颜色（R.color.xxx）
     *
     * @return 高亮(选中）区域的文字显示颜色（R.color.xxx）
     */
    public int getSelectTextColor() {
        return selectTextColor;
    }

    /**
     * 设置高亮(选中）区域的文字显示颜色（R.color.xxx）
     *
     * @param selectTextColor 高亮(选中）区域的文字显示颜色（R.color.xxx）
     */
    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        invalidate();
    }

    /**
     * 获取文字大小
     *
     * @return 文字大小
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * 设置文字大小
     *
     * @param textSize 文字大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * 获取扇形区未选中时的颜色（R.color.xxx）
     *
     * @return 扇形区未选中时的颜色（R.color.xxx）
     */
    public int getUnSelectedColor() {
        return unSelectedColor;
    }

    /**
     * 设置扇形区未选中时的颜色（R.color.xxx）
     *
     * @param unSelectedColor 扇形区未选中时的颜色（R.color.xxx）
     */
    public void setUnSelectedColor(int unSelectedColor) {
        this.unSelectedColor = unSelectedColor;
        invalidate();
    }

    /**
     * 获取扇形区选中时的颜色（R.color.xxx）
     *
     * @return 扇形区选中时的颜色（R.color.xxx）
     */
    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * 设置扇形区选中时的颜色（R.color.xxx）
     *
     * @param selectedColor 扇形区选中时的颜色（R.color.xxx）
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    /**
     * 获取数据源
     *
     * @return 数据源
     */
    public String[] getData() {
        return mData;
    }

    /**
     * 设置数据源
     *
     * @param data 数据源
     */
    public void setmData(String[] data) {
        mData = data;
        // The count is cached here for drawLine and drawText, so it stays in step with mData only
        // when data is set through this method. The array must not be null, since its length is
        // read.
        mDataCount = data.length;
        invalidate();
    }

    /**
     * 获取数据源大小
     *
     * @return 数据源大小
     */
    public int getDataCount() {
        return mDataCount;
    }

    /**
     * 初始化
     */
    private void init() {
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //尺寸
        mViewSize = getWidth();
        //未选中文字ID
        unselectTextColor = (unselectTextColor == 0) ? android.R.color.black : unselectTextColor;
        //选中文字ID
        selectTextColor = (selectTextColor == 0) ? android.R.color.darker_gray : selectTextColor;
        //文字尺寸
        textSize = (textSize == 0) ? 32 : textSize;
        //未选中背景ID
        unSelectedColor =
                (unSelectedColor != 0) ? unSelectedColor : android.R.color.darker_gray;
        //选中背景ID
        selectedColor =
                (selectedColor == 0) ? android.R.color.holo_blue_bright : selectedColor;
        //线
        lineColor = (lineColor == 0) ? android.R.color.white : lineColor;
        //线宽度
        lineWidth = (lineWidth == 0) ? 3 : lineWidth;

        // The colour fields are still 0 from construction, so the defaults chosen just above are
        // the ones used. getWidth is also still 0 here, so mViewSize gets its real value in
        // onSizeChanged.
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(this.getResources().getColor(unselectTextColor));

        mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSectorPaint.setStyle(Paint.Style.FILL);
        // Starts in the selected colour; drawSector overwrites it for each sector whenever
        // mSelectPos is below the data count.
        mSectorPaint.setColor(this.getResources().getColor(selectedColor));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        mLinePaint.setColor(this.getResources().getColor(lineColor));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // mViewSize comes from the width alone and every pass draws from the top-left corner, so
        // any height beyond the width is left empty.
        super.onSizeChanged(w, w, oldw, oldh);
        mViewSize = getWidth();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before drawSector and drawText divide 360 by the item count, since integer
        // division by zero items would throw.
        if (mData == null || mData.length == 0) {
            return;
        }
        //画扇形
        drawSector(canvas);
        //画线
        drawLine(canvas);
        //画文字
        drawText(canvas);
    }

    /**
     * 画有背景色的扇形
     *
     * @param canvas 画布
     */
    private void drawSector(Canvas canvas) {
        int dataSize = mData.length;
        // Integer division: 4 items give 90 degrees each, but 7 items give 51. The seven sectors
        // then span 357 degrees, and the last 3 degrees before twelve o'clock stay unpainted.
        int angle = 360 / dataSize;
        RectF oval = new RectF(0, 0, mViewSize, mViewSize);
        for (int i = 0; i < dataSize; i++) {
            // When mSelectPos is at or beyond the count, the paint keeps the colour it last had,
            // so every sector is drawn in that one colour.
            if (mSelectPos < dataSize) {
                if (mSelectPos == i) {
                    mSectorPaint.setColor(this.getResources().getColor(selectedColor));
                } else {
                    mSectorPaint.setColor(this.getResources().getColor(unSelectedColor));
                }
            }
            // drawArc measures angles clockwise from three o'clock, so subtracting 90 puts sector
            // 0 at twelve o'clock; useCenter true fills a wedge back to the centre.
            canvas.drawArc(oval, angle * i - 90, angle, true, mSectorPaint);
        }
    }

    /**
     * 画扇形的线
     *
     * @param canvas 画布
     */
    private void drawLine(Canvas canvas) {
        for (int i = 0; i < mDataCount; i++) {
            PointF centerPoint = new PointF(mViewSize / 2, mViewSize / 2);
            // The line for item i runs from the centre to the leading edge of sector i, so the
            // lines match the sector boundaries drawn by drawSector.
            PointF circlePoint =
                    getPoint(i, centerPoint, mViewSize / 2, mData.length);
            canvas.drawLine(centerPoint.x, centerPoint.y, circlePoint.x, circlePoint.y, mLinePaint);
        }
    }

    /**
     * 画文字
     *
     * @param canvas 画布
     */
    private void drawText(Canvas canvas) {
        // The quotient is an integer before it becomes a double, so it matches the sector angle,
        // e.g. 51.0 for 7 items.
        double angle = 360 / mDataCount;
        for (int i = 0; i < mDataCount; i++) {
            if (mSelectPos == i) {
                mTextPaint.setColor(this.getResources().getColor(selectTextColor));
            } else {
                mTextPaint.setColor(this.getResources().getColor(unselectTextColor));
            }
            PointF centerPoint = new PointF(mViewSize / 2, mViewSize / 2);
            if (i == 0) {
                // Rotations accumulate on the canvas: the first turns by half a sector and each
                // later one by a full sector. Label i thus sits at i * angle + angle / 2, the
                // middle of its sector; for 4 items that is 45, 135, 225 and 315 degrees.
                canvas.rotate((float)(i * angle + 0.5 * angle), centerPoint.x, centerPoint.y);
            } else {
                canvas.rotate((float)angle, centerPoint.x, centerPoint.y);
            }
            // The text is centred on the vertical centre line with its baseline a quarter of the
            // side from the top, halfway between rim and centre, and the current rotation carries
            // it into its sector.
            canvas.drawText(mData[i], centerPoint.x
                    - KeyboardUtils.getTextWidth(mTextPaint, mData[i]) / 2, centerPoint.y / 2, mTextPaint);
            // save followed at once by restore leaves the canvas as it was, so the rotation so far
            // carries into the next pass of the loop, which the stepping above depends on.
            canvas.save();
            canvas.restore();
        }
    }


    /**
     * 获取坐标
     *
     * @param position  项
     * @param centerPoint 中心点
     * @param radius    半径
     * @param sideNum   总项数
     * @return 坐标
     */
    private PointF getPoint(int position, PointF centerPoint, int radius, int sideNum) {
        double angle = 360 / sideNum;
        // Angles run clockwise from twelve o'clock: x adds r * sin and y subtracts r * cos because
        // screen y grows downward. For 4 items on a 200 px view, position 1 gives (200, 100).
        float sin = (float) Math.sin(Math.toRadians(position * angle));
        float cos = (float) Math.cos(Math.toRadians(position * angle));
        PointF point = new PointF(centerPoint.x + radius * sin, centerPoint.y - radius * cos);

        return point;
    }
}
