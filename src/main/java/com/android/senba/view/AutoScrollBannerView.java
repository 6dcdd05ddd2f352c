/*
 * Banner strip built from an inflated layout holding a looping pager, a description bar and a row
 * of radio-button indicators. setBanners swaps in a new list and rebuilds the indicators and the
 * description. Swiping is enabled only when there is more than one banner. A Timer advances the
 * pager every 3.5 s by posting to a handler, and touches pause it on down and restart it on up or
 * cancel. onPageSelected stores currentPosition, which the indicators, the description and the
 * timer task all read.
 */
package com.android.senba.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter4.BannerPagerAdapter;
import com.android.senba.model.BannerModel;
import com.android.senba.util.ResourceUtils;
import com.android.senbalib.util.InputMethodUtils;
import com.senba.loopViewPager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollBannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private LoopViewPager viewPager;
    private RelativeLayout descContainer;
    private TextView descView;
    private RadioGroup indicatorGroup;
    private List<BannerModel> banners;
    private BannerPagerAdapter adapter;
    private Timer timer;
    private int currentPosition = 0;
    private Handler handler = new Handler();

    /**
     * A height value handed to dip2px in initView; 0 or less leaves the pager's inflated layout
     * height as it is.
     */
    private static int defaultHeight = 205;
    private int height = defaultHeight;

    public AutoScrollBannerView(Context context) {
        super(context);
        initView();
    }

    public AutoScrollBannerView(Context context, int heightValue) {
        super(context);
        // Set before initView because initView reads height when sizing the pager.
        height = heightValue;
        initView();
    }

    public AutoScrollBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_banner_layout, null);
        viewPager = (LoopViewPager) rootView.findViewById(R.id.home_banner_viewpager);
        descContainer = (RelativeLayout) rootView.findViewById(R.id.layout_banner_bottom);
        descView = (TextView) rootView.findViewById(R.id.tv_banner_des);

        if (height > 0) {
            // The pager fills the width and takes the converted height; e.g. the default 205 goes
            // through dip2px for this screen's density.
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, InputMethodUtils.dip2px(getContext(), height)));
        }
        indicatorGroup = (RadioGroup) rootView.findViewById(R.id.home_banner_radiogroup);
        addView(rootView);

        banners = new ArrayList<BannerModel>();
        adapter = new BannerPagerAdapter(getContext());
        // The list is still empty here, so this only clears and hides the indicator row.
        updateIndicators();
        adapter.setBanners(banners);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void updateIndicators() {
        indicatorGroup.removeAllViews();
        // A single banner or none needs no indicator, so the row is hidden.
        if (banners.size() < 2) {
            indicatorGroup.setVisibility(View.GONE);
        } else {
            indicatorGroup.setVisibility(View.VISIBLE);
            for (int index = 0; index < banners.size(); index++) {
                indicatorGroup.addView(createIndicatorButton());
            }
            // Indicator children match page positions one to one, so the button at currentPosition
            // is the one checked.
            RadioButton button = (RadioButton) indicatorGroup.getChildAt(currentPosition);
            button.setChecked(true);
        }
    }

    private RadioButton createIndicatorButton() {
        RadioButton radioButton = new RadioButton(getContext());
        // Each indicator is 10 dip wide, converted by dip2px, with content height.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(InputMethodUtils.dip2px(getContext(), 10.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        radioButton.setLayoutParams(params);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setButtonDrawable(R.drawable.radio_btn_selector);
        return radioButton;
    }

    public void setBanners(List<BannerModel> bannerModeList) {
        // Null or empty input is ignored, leaving the current banners, indicators and timer as
        // they were.
        if (bannerModeList == null || bannerModeList.size() == 0) {
            return;
        }
        if (bannerModeList.size() == 1) {
            // A single banner cannot be swiped; two or more can.
            viewPager.setCanScroll(false);
        } else {
            viewPager.setCanScroll(true);
          }
        viewPager.setCurrentItem(0);
        banners = bannerModeList;
        adapter.setBanners(banners);
        // Setting the adapter again makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(adapter);
        updateIndicators();
        updateDescription();
    }

    public void setAutoScrollBannerClickListener(OnBannerClickListener listener) {
        if (adapter != null) {
            adapter.setOnBannerClickListener(listener);
        }
    }

    public void startAutoScroll() {
        // Stopping first ensures at most one timer runs; with fewer than two banners none is
        // started.
        stopAutoScroll();
        if (banners != null && banners.size() > 1) {
            timer = new Timer();
            // First step after 3500 ms, then one every 3500 ms, on the Timer's own background
            // thread.
            timer.schedule(new BannerTimerTask(), 3500, 3500);
        }
    }

    public void stopAutoScroll() {
        if (timer != null) {
            timer.cancel();
            // Cleared so the next start creates a fresh Timer, since a cancelled Timer cannot
            // schedule again.
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread; it only reads currentPosition and posts the page change to the
     * handler, which was created on the thread that built this view. Example: currentPosition 2
     * moves the pager to 3.
     */
    private class BannerTimerTask extends TimerTask {
        @Override
        public void run() {
            if (banners != null) {
                final int next = currentPosition + 1;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(next, true);
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored for the indicator lookup just below, for updateDescription and for the next timer
        // step.
        currentPosition = position;
        RadioButton button = (RadioButton) indicatorGroup.getChildAt(currentPosition);
        button.setChecked(true);

        updateDescription();
    }

    private void updateDescription() {
        // The bounds check skips the update when the position is outside the current list.
        if (currentPosition < banners.size()) {
            BannerModel bannerModel = banners.get(currentPosition);
            // A null model or an empty description hides the text and makes the bar transparent.
            if (bannerModel == null || TextUtils.isEmpty(bannerModel.getDesc())) {
                descView.setVisibility(View.GONE);
                descContainer.setBackgroundColor(ResourceUtils.getColor(getContext(),R.color.transparent));
            } else {
                // With text present, the bar gets the color_60_0000 background behind the
                // description.
                descContainer.setBackgroundColor(ResourceUtils.getColor(getContext(),R.color.color_60_0000));
                descView.setText(bannerModel.getDesc());
                descView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Watches touches without taking them: down pauses scrolling, up or cancel restarts it, and
     * the result still comes from the superclass so children get the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Handed to the adapter by setAutoScrollBannerClickListener; it receives the tapped banner's
     * model.
     */
    public static interface OnBannerClickListener {
        public void onBannerClick(BannerModel bannerModel);
    }

}
