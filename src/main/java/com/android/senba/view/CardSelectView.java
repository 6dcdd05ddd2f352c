/*
 * Custom view drawing a stack of red rectangles: a base card plus two smaller layers, each drawn
 * more transparent above the previous one's top edge. Sizes come from the measured width, with
 * height four fifths of it. They are recomputed in onMeasure, so drawing uses the latest measured
 * width. Text heights at shrinking sizes set how far each layer is shifted upward.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class CardSelectView extends View{
    private Paint mPaint;
    private TextPaint textPaint;
    private int count = 5;
    /**
     * Full alpha for the base card; the layers scale it down.
     */
    private int alpha = 255;

    /**
     * Text size for the base card; each layer uses three quarters of the previous layer's size.
     */
    private int baseSize = 20;
    private float baseTextHeight = 0;

    private List<String> strings;

    private int width = 0;
    private int height = 0;

    public CardSelectView(Context context) {
        this(context,null);
    }

    public CardSelectView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CardSelectView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void setStrList(List<String> strList){
        this.strings = strList;
    }

    private void initPaints(){
        textPaint = new TextPaint();
        textPaint.setDither(true);
        textPaint.setStrokeWidth(3);
        textPaint.setColor(Color.argb(255, 255, 255, 255));

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.argb(alpha, 255, 0, 0));

        // The measured width is 0 before onMeasure, so sizes computed here are 0 until it runs.
        updateSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateSize();
    }

    private void updateSize(){
        width = getMeasuredWidth();
        // Integer math, e.g. width 500 gives height 400.
        height = width*4/5;
        baseTextHeight = measureTextHeight(baseSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCards(canvas);
    }

    private void drawCards(Canvas canvas){
        // Centers the base card vertically in the view: view height 600 and card height 400 give
        // top 100 and bottom 500.
        RectF baseRect = new RectF(0,(getHeight()-height)/2,width,(getHeight()+height)/2);
        mPaint.setColor(Color.argb(alpha, 255, 0, 0));
        canvas.drawRect(baseRect,mPaint);
        // Two layers are drawn over the base card.
        drawCardLayers(canvas,baseRect,2);
    }

    private void drawCardLayers(Canvas canvas,RectF baseRect,int layerCount){
        int currentWidth = this.width;
        int currentHeight = this.height;
        int currentTextSize = baseSize;
        int layerIndex = 1;
        RectF lastRect = baseRect;
        while (layerIndex<=layerCount){
            // Integer scaling: 20 becomes 15, then 11.
            currentTextSize = currentTextSize*3/4;
            // Alpha becomes 255*(1-i/4): 191 for the first layer, 127 for the second.
            mPaint.setColor(Color.argb((int)(alpha*(1.0f-1.0f*layerIndex/4)), 255, 0, 0));
            // Left is inset by one eighth of the current width, and the width is three quarters of
            // it, e.g. 62 to 437 for width 500. The height equals the current height, centered
            // half a text height above the previous rectangle's top.
            RectF rectF = new RectF(lastRect.left+currentWidth/8,lastRect.top-(currentHeight+measureTextHeight(currentTextSize))/2.0f,
                    lastRect.left + currentWidth / 8+currentWidth*3/4,
                    lastRect.top + (currentHeight - measureTextHeight(currentTextSize)) / 2.0f);
            canvas.drawRect(rectF,mPaint);
            // Shrinks the next layer's basis by three quarters, e.g. 500x400 becomes 375x300.
            currentWidth = currentWidth*3/4;
            currentHeight = currentHeight*3/4;
            lastRect = rectF;
            layerIndex++;
        }
    }

    private void drawLayerBase(Canvas canvas,RectF baseRect,int layerCount){
    }

    private float measureTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up to a
        // whole pixel.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    private float measureTextWidth(String text, float textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }
}
