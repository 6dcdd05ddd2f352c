/*
 * Covers emoji text and the wheel picker. Outgoing text turns emoji characters into bracketed
 * codes, and known codes become centered picture spans over unchanged text. The wheel is driven
 * through setCurrentItem and synthetic drags, both with and without cyclic mode. A change listener
 * records each index change.
 */
package com.android.senba.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.senba.view.emoji.CenteredDrawableSpan;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.picker.ArrayWheelAdapter;
import com.android.senba.view.picker.OnWheelChangedListener;
import com.android.senba.view.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiAndWheelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keyboardEmojiBecomeCodesAndKnownCodesBecomePicturesOverTheSameText() {
        // What is sent: emoji characters as codes, with or without a variation selector.
        assertEquals("好[微笑]啊[爱心]", ContentFilter.filter(app, "好\uD83D\uDE0A啊\u2764\uFE0F"));
        assertEquals("[微笑]", EmojiParser.getInstance(app).parse("[微笑]"));

        // [未知] is the code with no picture, so only two spans are expected.
        String text = "[大笑]x[未知][赞]";
        SpannableString shown = ContentFilter.toSpannable(app, text);
        CenteredDrawableSpan[] spans = shown.getSpans(0, shown.length(), CenteredDrawableSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, shown.getSpanStart(spans[0]));
        // "[大笑]" is 4 chars, so the first span covers 0 to 4.
        assertEquals(4, shown.getSpanEnd(spans[0]));
        // The text is 4+1+4+3 = 12 chars long, so "[赞]" starts at 12-3 = 9.
        assertEquals(text.length() - 3, shown.getSpanStart(spans[1]));
        // Back: the text under the pictures is still the codes.
        assertEquals(text, shown.toString());
        // With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the span does not join it.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, shown.getSpanFlags(spans[1]));
    }

    @Test
    public void cyclicWheelWrapsAtBothEndsAndPlainWheelIgnoresOutOfRange() {
        WheelView wheel = new WheelView(app);
        wheel.setAdapter(new ArrayWheelAdapter<String>(new String[]{"a", "b", "c"}));
        final List<int[]> changes = new ArrayList<int[]>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });

        // Not cyclic: 3 is out of range and ignored, so the wheel stays at 0 with no change
        // recorded.
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(2, true);
        wheel.setCurrentItem(-4);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCyclic(true);
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
        // Trace: 0→2 animated, -4 ignored, then cyclic 3 wraps to 0 (change 2→0) and -1 wraps to
        // 2. That is three changes, the second being {2,0}.
        assertEquals(3, changes.size());
        assertArrayEquals(new int[]{2, 0}, changes.get(1));
    }

    @Test
    public void draggingUpByRowsMovesForwardAndStopsAtTheLastItemUnlessCyclic() {
        WheelView wheel = new WheelView(app);
        new FrameLayout(app).addView(wheel);
        wheel.setAdapter(new ArrayWheelAdapter<String>(new String[]{"a", "b", "c"}));
        // One row is taken as 36dp, converted to pixels with the screen density.
        float row = 36 * app.getResources().getDisplayMetrics().density;

        // Five rows up from item 0 would pass the end; without cyclic mode it stops at the last
        // item, 2.
        drag(wheel, 5 * row);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Once cyclic, one row up from the last item wraps to 0.
        drag(wheel, row);
        assertEquals(0, wheel.getCurrentItem());
    }

    /**
     * Sends down, move and up 10 ms apart at a fixed x; a positive value moves the finger up by
     * that many pixels.
     */
    private static void drag(WheelView wheel, float up) {
        long t = SystemClock.uptimeMillis();
        float y = 1000;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - up, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y - up, 0));
    }
}
