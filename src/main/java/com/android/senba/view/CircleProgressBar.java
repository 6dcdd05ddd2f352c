/*
 * Draws a ring-shaped progress indicator with an optional score in its centre. The 3-argument
 * constructor, which the other constructors chain to, calls initPaints to build the four Paint
 * objects. Every setter can therefore update its paint directly and then invalidate. onDraw reads
 * the width, progress and max on each pass: it strokes the full background ring, writes the
 * percentage of max as text, then sweeps the progress arc clockwise from the top.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.senba.R;
import com.android.senba.util.KeyboardUtils;
import com.android.senbalib.util.InputMethodUtils;

/**
 * 圆环, 圆环中心有分数展示
 */
public class CircleProgressBar extends View {
    /**
     * The colour fields, including textColor, hold colour resource IDs, not ARGB values. Getters
     * return the ID, and setters resolve it through getResources().getColor.
     */
    private int progressColor;//进度条颜色
    private int backGroupColor;//背景色
    private int innerCircleColor;//内部圆颜色
    private boolean showTextEnable = true;
    private int textColor;
    private float textSize;
    private Paint backPaint;
    private Paint progressPaint;
    private Paint innerCirclePaint;
    private Paint textPaint;
    /**
     * Defaults before any setter runs: 40 of 100 shows 40分. The stroke width of 40 is used as raw
     * pixels, not passed through dip2px as setProgressWidth values are.
     */
    private int max= 100;
    private int progress = 40;
    private int progressWidth= 40;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaints();
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(getResources().getColor(progressColor));
        invalidate();
    }

    public int getBackGroupColor() {
        return backGroupColor;
    }

    public void setBackGroupColor(int backGroupColor) {
        this.backGroupColor = backGroupColor;
        backPaint.setColor(getResources().getColor(backGroupColor));
        invalidate();
    }

    public int getInnerCircleColor() {
        return innerCircleColor;
    }

    public void setInnerCircleColor(int innerCircleColor) {
        this.innerCircleColor = innerCircleColor;
        innerCirclePaint.setColor(getResources().getColor(innerCircleColor));
        invalidate();
    }

    public boolean isShowTextEnable() {
        return showTextEnable;
    }

    public void setShowTextEnable(boolean showTextEnable) {
        this.showTextEnable = showTextEnable;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(getResources().getColor(textColor));
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        // The value returned by InputMethodUtils.dip2px is stored, so getTextSize returns it
        // rather than the argument.
        this.textSize = InputMethodUtils.dip2px(getContext(), textSize);
        textPaint.setTextSize(this.textSize);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(int progressWidth) {
        // Both strokes get the same converted width so the progress arc lies exactly over the
        // background ring; getProgressWidth returns the converted value.
        this.progressWidth = InputMethodUtils.dip2px(getContext(), progressWidth);
        progressPaint.setStrokeWidth(this.progressWidth);
        this.backPaint.setStrokeWidth(this.progressWidth);
        invalidate();
    }

    private void initPaints() {
        progressColor = R.color.red; //进度条颜色为红色
        innerCircleColor = R.color.white;
        backGroupColor = R.color.text_grey;
        textColor = R.color.text_grey2;
        this.backPaint = new Paint();
        this.backPaint.setColor(getResources().getColor(backGroupColor));
        this.backPaint.setAntiAlias(true);
        this.backPaint.setStyle(Paint.Style.STROKE);
        this.backPaint.setStrokeWidth(this.progressWidth);

        this.innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.innerCirclePaint.setStyle(Paint.Style.FILL);
        this.innerCirclePaint.setColor(getResources().getColor(innerCircleColor));

        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(getResources().getColor(textColor));
        this.textPaint.setTextSize(this.textSize);

        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStrokeWidth(this.progressWidth);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setColor(getResources().getColor(progressColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is read, so the ring is sized for a square view: width 200 puts the
        // centre at (100,100) with outer radius 100.
        int mStoreSize = this.getWidth();
        int mXY = mStoreSize / 2;
        float mRadius = mXY;
        // Subtracting half the stroke keeps it inside the view: with progressWidth 40 the ring's
        // centre line has radius 80 and the stroke spans radii 60 to 100.
        canvas.drawCircle(mXY, mXY, mRadius - progressWidth / 2, backPaint); //绘制背景圆环
        // A fraction of max, not an angle, so max must be non-zero. Progress 30 of max 60 gives
        // 0.5, shown as 50分 and swept as 180 degrees.
        float angle = (float) progress / max;
        if (showTextEnable) {
            String scoreTextStr = (int) (angle * 100) + "分";
            float w = KeyboardUtils.getTextWidth(this.textPaint, scoreTextStr);
            float h = KeyboardUtils.getTextHeight(this.textPaint, scoreTextStr);
            // Centred by measured size: x is the centre minus half the text width, and the
            // baseline sits half the text height below the centre.
            canvas.drawText(scoreTextStr, mXY - w / 2, mXY + h / 2, this.textPaint);
        }
        // Edges are inset by half the stroke, so for width 200 and stroke 40 the square spans 20
        // to 180 and the arc follows the background ring's circle.
        RectF rectF = new RectF(progressWidth / 2, progressWidth / 2, mXY + mRadius - progressWidth / 2, mXY + mRadius - progressWidth / 2);
        // Start angle -90 is twelve o'clock and a positive sweep runs clockwise; a fraction of 1
        // or more draws the whole circle.
        canvas.drawArc(rectF, -90, (360 * angle), false, progressPaint); //绘制进度圆弧
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Redraws so onDraw picks up the new width.
        invalidate();
    }

}
