/*
 * Demo screen with a pull-to-refresh scroll view holding a header, a pinned switch and a
 * three-page pager of TestListFragment lists. The scroll position is compared with the switch's Y
 * in three places: handleGesture, onLoadStart and the scrollHandler snap. When the page has
 * scrolled past the switch, a message to scrollHandler smooth-scrolls it back so the switch sits
 * at the top. List fragments call onLoadStart from their touch listeners to decide whether the
 * outer scroll view may take a gesture. The switch and the pager mirror each other's selected
 * position.
 */
package com.android.senba.test.pullScrollDemo;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.Logger;
import com.android.senba.view.SwitchPinnedView;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView;

import de.greenrobot.event.EventBus;

public class TestPullScrollDemoActivity extends BaseActivity {

    private PullToRefreshCustomScrollView pullToRefreshView;
    private CustomScrollView scrollView;
    private LinearLayout headView;
    private SwitchPinnedView switchView;
    private CustomViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_scroll_demo;
    }

    @Override
    protected void initContent() {
        pullToRefreshView = (PullToRefreshCustomScrollView) findViewById(
                R.id.scrollView);
        headView = (LinearLayout) findViewById(
                R.id.head);
        viewPager = (CustomViewPager) findViewById(
                R.id.viewPager);
        switchView = (SwitchPinnedView) findViewById(R.id.switchView);

        // The inner CustomScrollView is the view whose scroll offset all the pinned-position
        // checks read.
        scrollView = pullToRefreshView.getRefreshableView();

        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        EventBus.getDefault().register(this);
        setupPager();
        // Posted so the reset to the top runs after the current layout pass has been queued, not
        // before the views are measured.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Registered in initContent; unregistering here stops EventBus delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void onNextClick2() {
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return handleGesture(e1, e2);
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return handleGesture(e1, e2);
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.info("ScrollView", event.toString());
                // Resizes the pager once, on the first touch, when measured sizes are known; the
                // detector then gets every event.
                adjustViewPagerHeight();
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * Example: pinnedY 300 and scrollY 200 post InterceptEvent(true); scrollY 350 queues a snap
     * back to 300 and posts false. At exactly 300 only false is posted. Returning false leaves the
     * event unconsumed.
     */
    private boolean handleGesture(MotionEvent e1, MotionEvent e2) {
        float pinnedY = switchView.getY();
        if (scrollView.getScrollY() < pinnedY) {
            EventBus.getDefault().post(new InterceptEvent(true));
        } else {
            if (scrollView.getScrollY() > pinnedY) {
                scrollHandler.sendEmptyMessage(0);
            }
            EventBus.getDefault().post(new InterceptEvent(false));
        }
        return false;
    }

    /**
     * Handler bound to the thread that creates the activity; the message's what value is ignored,
     * and each message smooth-scrolls to the switch's current Y.
     */
    final Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            float pinnedY = switchView.getY();
            scrollView.smoothScrollTo(0, (int) pinnedY);
            return false;
        }
    });

    /**
     * EventBus delivers InterceptEvent posts here on the main thread, chosen by this method-name
     * convention.
     */
    public void onEventMainThread(final InterceptEvent event) {
    }

    /**
     * The result is taken before any snap starts, so it reflects the scroll position at the moment
     * of the call. Past the switch, it also queues the snap-back.
     */
    public boolean onLoadStart() {
        float pinnedY = switchView.getY();
        boolean result = scrollView.getScrollY() < pinnedY;
        Logger.debug("Intercept", "pinnedY:" + pinnedY + "  scrollY:" + scrollView.getScrollY());
        if (scrollView.getScrollY() > pinnedY) {
            scrollHandler.sendEmptyMessage(0);
        }
        return result;
    }

    private boolean needsLayout = true;
    private boolean intercept = false;

    /**
     * Example: a scroll view 1800 px high and a switch 120 px high give a 1680 px pager, so the
     * switch plus the pager fill exactly one screen of the scroll view. needsLayout limits this to
     * the first call.
     */
    private void adjustViewPagerHeight() {
        if (needsLayout) {
            int switchHeight = switchView.getMeasuredHeight();
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            lp.height = scrollView.getMeasuredHeight() - switchHeight;
            viewPager.setLayoutParams(lp);
            needsLayout = false;
        }
    }

    private void setupPager() {
        // Three pages, each a fresh TestListFragment whenever the adapter asks for one.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new TestListFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        switchView.setOnSwitchSelectListener(new SwitchPinnedView.OnSwitchSelectListener() {
            @Override
            public void onPositionSelected(int position) {
                // The position check skips a redundant setCurrentItem, so switch and pager
                // callbacks do not bounce between each other.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe onto the switch only when it differs, matching the guard on the
                // switch side.
                if (switchView.getCurrentPosition() != position) {
                    switchView.setCurrentPostion(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
