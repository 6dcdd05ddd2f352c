/*
 * View subclass that offers the standard View constructors and a setSource method taking a path.
 * The attribute-based constructors chain down to the four-argument one.
 */
package com.selvalio.mplayer.features;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class WaterMark extends View {
    public WaterMark(Context context) {
        super(context);
    }

    public WaterMark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMark(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor exists only from API 21; this annotation limits the lint
     * check to that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaterMark(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSource(String path) { }
}
