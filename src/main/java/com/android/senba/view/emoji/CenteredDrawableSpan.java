/*
 * Image span that centers its drawable vertically within the line of text.
 */
package com.android.senba.view.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredDrawableSpan extends ImageSpan {

	public CenteredDrawableSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable b = getDrawable();
		Rect bounds = b.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = bounds.bottom - bounds.top;

			// For a 40 px drawable and a 20 px font, centerY is 15 and top is 25, so ascent
			// becomes -25 and descent 15, giving the line room above and below.
			int centerY = drHeight / 2 - fontHeight / 4;
			int top = drHeight / 2 + fontHeight / 4;
			fm.ascent = -top;
			fm.top = -top - 10;
			fm.bottom = centerY;
			fm.descent = centerY;
		}
		return bounds.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {

		Drawable b = getDrawable();
		canvas.save();

		// 在行内垂直居中绘制
		int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

}
