/*
 * Cycles a list of strings through a TextSwitcher one at a time, with entry and exit animations.
 * setLastestThreads stores the list and, after 100 ms, shows the item at currentIndex. Each
 * finished entry animation schedules the next item, so the display keeps looping as long as entry
 * animations complete. Delayed updates go through one class-wide handler, and stepPending keeps
 * each instance to a single waiting step.
 */
package com.android.senba.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.senba.R;

import java.util.List;

/**
 * 圈子最新帖子滚动
 */
public class FansGroupLastestThreadSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private int currentIndex = 0;
    private boolean stepPending = false;
    /**
     * Static, so all instances share it. new Handler() binds to the looper of the thread that
     * first loads this class, and every delayed step runs there.
     */
    private static final Handler handler = new Handler();

    private List<String> lastestThreads;

    public FansGroupLastestThreadSwitcher(Context context) {
        super(context);
        initView();
    }

    public FansGroupLastestThreadSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setLastestThreads(final List<String> lastestThreads) {
        this.lastestThreads = lastestThreads;
        if (this.lastestThreads != null && this.lastestThreads.size() > 0) {
            // currentIndex is not reset here, so a new list starts at the index left by the
            // previous one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCurrentThread();
                }
            }, 100);
        } else {
            // An empty or null list blanks the text instead of scheduling any item.
            setText("");
        }
    }

    private void initView() {
        // makeView builds the switcher's two child TextViews, and setText alternates between them.
        setFactory(this);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.fansgroup_thread_entry);
        in.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Each finished entry animation starts the next cycle unless one is already waiting:
            // a background thread waits 3 seconds, then the main thread advances and shows the
            // next item, whose animation repeats the loop.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (stepPending) {
                    return;
                }
                stepPending = true;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            //文字停留时间
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // An interrupted sleep is only logged; the step is still posted, just
                            // earlier.
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared on the handler's thread before the next item is shown,
                                // so that item's own entry animation can schedule the following
                                // step.
                                stepPending = false;
                                moveToNextThread();
                                showCurrentThread();
                            }
                        });
                    }
                }).start();
            }
        });
        setInAnimation(in);
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fansgroup_thread_exit));
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setSingleLine(true);
        tv.setTextSize(12);
        tv.setLayoutParams(params);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(getContext().getResources().getColor(R.color.text_item_content));
        // Seeds a new child with the current item when a list exists. During construction the list
        // is still null, so the children start empty.
        if (lastestThreads != null && lastestThreads.size() > 0) {
            tv.setText(lastestThreads.get(currentIndex));
        }
        return tv;
    }

    private void moveToNextThread() {
        currentIndex += 1;
        // Wraps to the start: with three items, index 2 advances to 3, which resets to 0. This
        // requires a non-null list.
        if (currentIndex >= lastestThreads.size()) {
            currentIndex = 0;
        }
    }

    private void showCurrentThread() {
        // The index check covers a list replaced by a shorter one; in that case nothing is set.
        if (lastestThreads != null && lastestThreads.size() > 0 && currentIndex < lastestThreads.size()) {
            setText(lastestThreads.get(currentIndex));
        }
    }
}
