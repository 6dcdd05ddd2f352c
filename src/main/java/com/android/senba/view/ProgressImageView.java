/*
 * Draws a loading indicator from bitmaps: the bottom one is drawn whole, and the top one, scaled
 * into the same bounds, is drawn only in a band that rises from the bottom edge by the progress
 * percentage of the height. showError(true) swaps in a separate error bitmap, and any setProgress
 * call leaves that state. The view measures itself to the current bitmap's size rather than to the
 * layout's constraints. Hiding it passes all three bitmaps to the loader's rceycleBitmap.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.senba.R;
import com.android.senba.utils.SenBaImageLoader;

/**
 * 进度条
 *
 */
public class ProgressImageView extends View {
    /** 背景 */
    private Bitmap mBottomBitmap = null;
    /** 显示 */
    private Bitmap mTopBitmap = null;
    /** 加载失败 */
    private Bitmap mErrorBitmap = null;
    /** view宽 */
    private int mWidth = 0;
    /** view高 */
    private int mHeight = 0;
    /** 画笔 */
    private Paint mPaint = null;
    /** 路径 */
    private Path mPath = null;
    /** 抗锯齿 */
    private PaintFlagsDrawFilter mDrawFilter = null;
    /** 进度 */
    private int mProgress = 0;
    /** 是否需要展示错误信息 */
    private boolean mShowError = false;

    /**
     * 进度条
     *
     * @param context 上下文
     */
    public ProgressImageView(Context context) {
        super(context);
        init();
    }

    /**
     * 进度条
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyle defStyle
     */
    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 进度条
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置背景
     *
     * @param bottomBitmap 背景
     */
    public void setBottomBitmap(Bitmap bottomBitmap) {
        mBottomBitmap = bottomBitmap;
        // The view size follows the bottom bitmap, which must not be null; onMeasure applies it on
        // the next layout pass.
        mWidth = mBottomBitmap.getWidth();
        mHeight = mBottomBitmap.getHeight();
    }

    /**
     * 设置显示图
     *
     * @param topBitmap 显示
     */
    public void setTopBitmap(Bitmap topBitmap) {
        mTopBitmap = topBitmap;
    }

    /**
     * 设置错误图
     *
     * @param errorBitmap 错误
     */
    public void setErrorBitmap(Bitmap errorBitmap) {
        mErrorBitmap = errorBitmap;
    }

    /**
     * 设置进度条
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Any new progress leaves error mode, so a progress update after a failure hides the error
        // bitmap.
        mShowError = false;
        // Clamped to 0..100 (130 becomes 100), so setClipPath never builds a band taller than the
        // bitmap.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        mProgress = progress;
        invalidate();
    }

    /**
     * 设置是否展示错误图
     *
     * @param isError 是否需要展示错误图
     */
    public void showError(boolean isError) {
        mShowError = isError;
        invalidate();
    }

    /**
     * 初始化
     */
    private void init() {
        mBottomBitmap =
                SenBaImageLoader.getInstance(getContext().getApplicationContext())
                        .getResoureImage(R.drawable.clothes_second_downloading);
        mTopBitmap = SenBaImageLoader.getInstance(getContext().getApplicationContext())
                .getResoureImage(R.drawable.clothes_second_select);
        mErrorBitmap =
                SenBaImageLoader.getInstance(getContext().getApplicationContext())
                        .getResoureImage(R.drawable.progress_view_error);
        mWidth = mBottomBitmap.getWidth();
        mHeight = mBottomBitmap.getHeight();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        // The filter adds anti-aliasing and bitmap filtering to each draw, smoothing the bitmaps
        // as they are scaled into the draw rectangle.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured size with the bitmap's size whenever both sides are non-zero,
        // whatever the measure specs say.
        if (mWidth != 0 && mHeight != 0) {
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowError) {
            // Size is refreshed from the bitmap being drawn, so after error mode the next
            // onMeasure uses the error bitmap's size.
            mWidth = mErrorBitmap.getWidth();
            mHeight = mErrorBitmap.getHeight();
            Rect mDrawRect = new Rect(0, 0, mWidth, mHeight);
            canvas.setDrawFilter(mDrawFilter);
            canvas.clipRect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(mErrorBitmap, null, mDrawRect, mPaint);
        } else {
            mWidth = mBottomBitmap.getWidth();
            mHeight = mBottomBitmap.getHeight();
            Rect mDrawRect = new Rect(0, 0, mWidth, mHeight);
            canvas.setDrawFilter(mDrawFilter);
            canvas.clipRect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(mBottomBitmap, null, mDrawRect, mPaint);
            // Saved after clipRect, so restore removes only the progress clip below and leaves the
            // canvas clipped to the bitmap bounds.
            canvas.save();
            setClipPath();
            // If clipPath throws, the stack trace is printed and the top bitmap is still drawn,
            // clipped only to the bitmap bounds, so it covers the whole bottom bitmap.
            try {
                canvas.clipPath(mPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            canvas.drawBitmap(mTopBitmap, null, mDrawRect, mPaint);
            canvas.restore();
        }
    }

    /**
     * 设置 path.
     */
    private void setClipPath() {
        // Band height in pixels: progress 30 on a 200 px bitmap gives 60, so the path covers y 140
        // to 200 and the fill rises from the bottom as progress grows.
        int mDrawSize = (int) (mProgress / 100f * mHeight);
        mPath.reset();
        mPath.moveTo(0, mHeight);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(mWidth, mHeight - mDrawSize);
        mPath.lineTo(0, mHeight - mDrawSize);
        mPath.close();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only hiding passes the bitmaps on; setting VISIBLE again loads nothing new, so the same
        // Bitmap objects are used at the next draw.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            SenBaImageLoader.getInstance(getContext().getApplicationContext()).rceycleBitmap(
                    mBottomBitmap);
            SenBaImageLoader.getInstance(getContext().getApplicationContext()).rceycleBitmap(
                    mTopBitmap);
            SenBaImageLoader.getInstance(getContext().getApplicationContext()).rceycleBitmap(
                    mErrorBitmap);
        }
    }
}
