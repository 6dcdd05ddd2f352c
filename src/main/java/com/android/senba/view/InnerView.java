/*
 * Draws a string in black 18 dip text on a filled background, wrapped to the screen width minus 30
 * pixels. setText stores the text and requests layout. onMeasure splits it into lines with
 * wrapText and sizes the view from the line count, then onDraw draws the non-empty lines one below
 * another. The context must be an Activity, and text must be set before the first measure.
 */
package com.android.senba.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.android.senba.R;

@SuppressLint("DrawAllocation")
public class InnerView extends View {
    // text of textview
    private String text;

    // array of lines of text
    private String[] lines;

    // width of canvas
    private int width;

    // height of canvas
    private int height;

    // paint object
    private Paint paint = new Paint();


    public InnerView(Context context) {
        super(context, null);
        setWillNotDraw(false); //启用onDraw绘制
        initPaint(); //初始化画笔
    }

    public InnerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setWillNotDraw(false);
        initPaint();
    }

    public InnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(getContext().getResources().getColor(R.color.black)); //画笔的颜色
        paint.setStyle(Paint.Style.STROKE); //定义画笔的风格为描边
        paint.setTextSize(convertDimension(TypedValue.COMPLEX_UNIT_DIP, 18f));//设置转换单位的的文字大小
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm = new DisplayMetrics();
        Activity mActivity = (Activity) getContext();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The parent's measure specs are ignored. This pixel width is both the measured width and
        // the wrap limit, so it must be set before wrapText runs.
        width = dm.widthPixels - 30;

        // split text into lines
        wrapText(text, paint);

        // calculate height of canvas: one extra line when the last line is not empty
        if (!TextUtils.isEmpty(lines[lines.length - 1])) {
            // lines.length counts every slot, including null ones wrapText left unfilled, which
            // TextUtils.isEmpty treats as empty. With 4 slots and 3 filled, the else branch gives
            // 4 line heights plus 10.
            height = (int) ((lines.length + 1) * (paint.getFontMetrics().descent - paint.getFontMetrics().ascent)) + 5;
        } else {
            height = (int) ((lines.length) * (paint.getFontMetrics().descent - paint.getFontMetrics().ascent)) + 10;
        }

        //设置测量尺寸
        setMeasuredDimension(width, height);
    }

    /**
     * 画图方法，由操作系统调用
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getContext().getResources().getColor(R.color.main_background)); // 画布背景颜色
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // The first baseline is one full text height down, and each drawn line then advances by
        // text height plus leading. Empty or null slots are skipped without advancing.
        float textYOffset = textHeight;
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                canvas.drawText(line, 0, textYOffset, paint);
                textYOffset += textHeight + fm.leading;
            }
        }
    }

    /**
     * Setter for text
     */
    public void setText(CharSequence text) {
        // text must be non-null. requestLayout is needed because the line count, and so the
        // height, depends on the text.
        this.text = text.toString();
        requestLayout();
        invalidate();
    }

    /**
     * according to width split text to lines
     */
    private void wrapText(String text, Paint p) {

        int start = 0;
        int offset = 1;
        int count = 0;

        int textLength = text.length();

        float textWidth = p.measureText(text);

        if (textWidth <= width) {
            lines = new String[]{text};
        }
        // The array holds the estimated line count plus one slot, and any slot not reached stays
        // null; empty text gives a single null slot.
        lines = new String[(int) Math.ceil(textWidth / width) + 1];
        float widthOfChar = 0;
        // Greedy split: for each end offset it measures start to offset plus the next character,
        // and cuts before that character once the sum exceeds width. With width 100 and 30-pixel
        // characters, offset 3 gives 90 + 30 > 100, so the first line holds three characters.
        while (start < textLength) {
            if (offset < textLength) {
                widthOfChar = p.measureText(text, offset, offset + 1);
            }
            float width2offset = p.measureText(text, start, offset);
            if (width2offset + widthOfChar > width) {
                lines[count] = (String) text.subSequence(start, offset);
                start = offset;
                count += 1;
            }
            // At the end of the text the remaining tail becomes the last line, whatever its width.
            if (offset == textLength) {
                lines[count] = (String) text.subSequence(start, offset);
                break;
            }
            offset += 1;
        }

    }

    // Convert a dimension in the given unit to pixels
    public float convertDimension(int unit, float size) {
        Context c = getContext();

        Resources r;

        // Without a context, the system resources and their display metrics are used for the
        // conversion.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    /**
     * passes fixed bounds to the parent layout
     *
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, 5, 10, 5, 10);
    }
}
