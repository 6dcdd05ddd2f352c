/*
 * Draws a single horizontal selection line under a row of equal segments and slides it between
 * them. updateLayout derives the content width, line width and start x from the view size,
 * padding, lineCount and the width mode; it runs on construction, on size changes and from most
 * setters. setCurrentPosition then computes old and new start x from that cached content width and
 * either animates startX with a ValueAnimator or sets it directly. onDraw only paints the line,
 * and onMeasure makes the view exactly as tall as the line plus vertical padding.
 */
package com.android.senba.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.senba.R;

/**
 * 自定义的开关,支持动画
 *
 */
public class TabSelectView extends View {
    /**
     * 设置line宽度的模式 MEASURE_BY_SET 直接设置（请调用setLineWidth()方法 进行设置）MEASURE_BY_AVERAGE 平均分配
     */
    public static final int MEASURE_BY_SET = 0;
    /**
     * Values for measureWidthType: with MEASURE_BY_SET the caller's lineWidth is centred in each
     * segment, with MEASURE_BY_AVERAGE the width is derived as segment width minus twice
     * linePadding.
     */
    public static final int MEASURE_BY_AVERAGE = 1;
    private static String TAG = TabSelectView.class.getSimpleName();
    /**
     * 颜色
     */
    private static final int DEFAULT_LINE_COLOR = R.color.red;
    /**
     * 高度
     */
    private static final int DEFAULT_LINE_HEIGHT = 2;
    /**
     * 两边的填充距离
     */
    private static final int DEFAULT_LINE_PADDING = 5;
    /**
     * 默认开关的数量 2
     */
    private static final int DEFAULT_LINE_COUNT = 2;
    /**
     * 开关线条的颜色
     */
    private int lineColor = DEFAULT_LINE_COLOR;
    /**
     * 开关线条的高度
     */
    private int lineHeight = DEFAULT_LINE_HEIGHT;
    /**
     * 控制开关线条到开关左侧和右侧的距离一样 默认设置的是5个像素
     */
    private int linePadding = DEFAULT_LINE_PADDING;
    /**
     * 开关数量
     */
    private int lineCount = DEFAULT_LINE_COUNT;
    /**
     * 当前选择的开关位置
     */
    private int currentPosition = 0;
    /**
     * 背景画笔
     */
    private Paint backgroundPaint = new Paint();
    /**
     * 画线的画笔
     */
    private Paint linePaint = new Paint();

    /**
     * 开始绘制的坐标，动画绘制的时候每次变动的值
     */
    private int startX = 0;
    /**
     * 开始绘制的纵坐标
     */
    private int startY = 0;

    /**
     * view的高度
     */
    private int viewHeight = 0;
    /**
     * view的宽度
     */
    private int viewWidth = 0;
    /**
     * 线条的宽度
     */
    private int lineWidth = 0;

    /**
     * 内容宽度
     */
    private int contentWidth = 0;
    /**
     * 计算线条的测量方式 默认是平均分布
     */
    private int measureWidthType = MEASURE_BY_AVERAGE;
    /**
     * 动画做的时间 默认是200
     */
    private int animationTime = 200;
    /**
     * 是否显示动画 默认显示
     */
    private boolean runAnimation = true;

    public TabSelectView(Context context) {
        super(context);
        initPaint();
    }

    public TabSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styleable values are read by position in the tabSelectView attribute array: 0 colour, 1
        // height, 2 count, 3 padding, 4 width mode, 5 line width; the fallbacks match the field
        // defaults.
        TypedArray self = context.obtainStyledAttributes(attrs,
                R.styleable.tabSelectView, defStyle, 0);
        // An unset colour falls back to the resolved red.
        this.lineColor = self.getColor(0, context.getResources().getColor(R.color.red));
        this.lineHeight = self.getDimensionPixelOffset(1, 2);
        this.lineCount = self.getInteger(2, 2);
        this.linePadding = self.getDimensionPixelOffset(3, 5);
        this.lineWidth = self.getDimensionPixelOffset(5, 0);
        this.measureWidthType = self.getInteger(4, 1);
        self.recycle();
        // initPaint ends in updateLayout, so a width mode of MEASURE_BY_SET from attributes
        // without a positive line width throws here.
        initPaint();
    }

    public TabSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 是否开启动画
     *
     * @return runAnimation true 动画开启  false 动画关闭
     */
    public boolean isRunAnimation() {
        return runAnimation;
    }

    /**
     * 设置是否开启动画
     *
     * @param runAnimation true 动画开启  false 动画关闭
     */
    public void setRunAnimation(boolean runAnimation) {
        this.runAnimation = runAnimation;
    }

    /**
     * 获取线条宽度的计算方式
     *
     * @return int
     */
    public int getMeasureWidthType() {
        return measureWidthType;
    }

    /**
     * 设置线条宽度的计算方式
     */
    public void setMeasureWidthType(int measureWidthType) {
        this.measureWidthType = measureWidthType;
        // updateLayout validates the new mode, so set a positive lineWidth before switching to
        // MEASURE_BY_SET or this call throws.
        updateLayout();
    }

    /**
     * 设置动画时间
     */
    public void setAnimationTime(int animationTime) {
        // Duration in milliseconds for later position changes; an animation already running keeps
        // its duration.
        this.animationTime = animationTime;
    }

    /**
     * 获取开关线条的颜色
     *
     * @return lineColor
     */
    public int getLineColor() {
        return lineColor;
    }

    /**
     * 设置开关线条的颜色 设置后会重新绘制View
     *
     * @param lineColor
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // The paint holds its own colour, so updating only the field would not change the drawing.
        linePaint.setColor(this.lineColor);
        invalidate();
    }

    /**
     * 获取开关线条的高度
     *
     * @return the lineHeight
     */
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * 设置开关线条的高度 重新去初始化后重绘View
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        // Stroke width is the thickness drawLine uses; onMeasure reads lineHeight for the view
        // height on its next measure pass.
        this.linePaint.setStrokeWidth(this.lineHeight);
        updateLayout();
    }

    /**
     * @return the linePadding
     */
    public int getLinePadding() {
        return linePadding;
    }

    /**
     * @param linePadding the linePadding to set
     */
    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
        updateLayout();
    }

    /**
     * @return the lineCount
     */
    public int getLineCount() {
        return lineCount;
    }

    /**
     * @param lineCount the lineCount to set
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        // lineCount divides the content width in updateLayout and setCurrentPosition, so it must
        // stay positive; 0 throws ArithmeticException.
        updateLayout();
    }

    /**
     * 获取选择的开关线条的位置
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 获取开关线条的宽度
     *
     * @return lineWidth
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * 设置开关线条的宽度
     *
     * @param lineWidth
     */
    public void setLineWidth(int lineWidth) {
        // Only redraws; in MEASURE_BY_AVERAGE mode the next updateLayout recomputes and replaces
        // this width.
        this.lineWidth = lineWidth;
        invalidate();
    }

    /**
     * 提供属性动画支持 控制X轴的位置
     *
     * @param startX
     */
    private void setStartX(int startX) {
        this.startX = startX;
        // postInvalidate schedules the redraw through the view's message queue, so it also works
        // when called off the UI thread.
        postInvalidate();
    }

    /**
     * 设置开关的位置
     */
    public void setCurrentPosition(int currentPosition) {
        // Uses contentWidth from the last updateLayout; before the first layout pass the segments
        // are zero wide, so in averaged mode every position starts at linePadding.
        viewHeight = getHeight();
        viewWidth = getWidth();
        int oldPosition = this.currentPosition;
        this.currentPosition = currentPosition;
        int oldStartX = 0;

        // Example in MEASURE_BY_AVERAGE with contentWidth 300, lineCount 3, linePadding 5: moving
        // from 0 to 2 gives oldStartX 5 and startX 205.
        if (measureWidthType == MEASURE_BY_AVERAGE) {
            oldStartX = oldPosition * (contentWidth / lineCount) + linePadding;
            startX = contentWidth / lineCount * (this.currentPosition) + linePadding;
        } else if (measureWidthType == MEASURE_BY_SET) {
            // The line is centred in its segment: with segment width 100 and lineWidth 40 the
            // offset is 50 - 20 = 30, so position 1 starts at 130.
            oldStartX = oldPosition * (contentWidth / lineCount) + (contentWidth / lineCount / 2 - lineWidth / 2);
            startX = contentWidth / lineCount * (this.currentPosition) + (contentWidth / lineCount / 2 - lineWidth / 2);
        }

        // A start of 0 or less skips both the animation and the redraw, as at position 0 in
        // MEASURE_BY_SET when lineWidth exceeds the segment, for example 50 - 60 = -10.
        if (startX > 0) {
            if (runAnimation) {
                // Each animated value goes through setStartX, so startX, already set to the target
                // above, is walked from the old offset to the new one frame by frame.
                ValueAnimator animator = ValueAnimator.ofInt(oldStartX, startX);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setStartX((Integer) animation.getAnimatedValue());
                    }
                });
                animator.setDuration(animationTime).start();
            } else {
                setStartX(startX);
            }
        }
    }

    /**
     * drawLine always strokes, so the FILL style still yields a line as thick as the stroke width.
     */
    private void initPaint() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineHeight);
        updateLayout();
    }

    /**
     * Reads the view's current size, which is 0 when called from a constructor; onSizeChanged
     * calls it again once real dimensions exist.
     */
    private void updateLayout() {
        viewHeight = getHeight();
        viewWidth = getWidth();
        contentWidth = viewWidth - getPaddingLeft() - getPaddingRight(); //内容宽度
        if (measureWidthType == MEASURE_BY_AVERAGE) {
            // Example: contentWidth 300, lineCount 3, linePadding 5 gives lineWidth 100 - 10 = 90
            // and, at position 1, startX 105.
            lineWidth = contentWidth / lineCount - linePadding * 2;
            startX = contentWidth / lineCount * (currentPosition) + linePadding;
        } else if (measureWidthType == MEASURE_BY_SET) {
            // MEASURE_BY_SET has no way to derive a width, so a missing one is treated as a
            // configuration error.
            if (lineWidth <= 0) {
                throw new RuntimeException(TabSelectView.class.getSimpleName() +
                        " error:you must set lineWidth larger than 0 when you set MeasureWidthType is MEASURE_BY_SET");
            }
            startX = contentWidth / lineCount * (currentPosition) + (contentWidth / lineCount / 2 - lineWidth / 2);
        }
        startY = getPaddingTop(); // 以顶部padding为开始坐标系
        invalidate();
    }

    /**
     * Divides by density.
     */
    private int pxToDp(int px) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (px / density);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws from startX to startX + lineWidth at the fixed y startY; this line is the only
        // thing this method paints.
        canvas.drawLine(startX, startY, startX + lineWidth, startY, linePaint);
    }

    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: with lineHeight 2 and no padding the view is 2 px tall
        // whatever the parent offers.
        int height = lineHeight + getPaddingTop() + getPaddingBottom();
        this.setMeasuredDimension(width, height);
    }

    /* (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes segment geometry for the new width; without it the line keeps the zero-width
        // values from construction.
        updateLayout();
    }
}
