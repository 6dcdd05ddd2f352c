package com.android.senba.activity;

import android.support.v4.view.ViewPager;

import com.android.senba.R;
import com.android.senba.adapter.GuidePagerAdapter;

/**
 * 引导页：翻看引导图，最后一页的按钮进入登录
 */
public class GuideActivity extends BaseActivity {

    /**
     * One guide page per image, shown in this order.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initContent() {
        // The guide pages fill the whole screen, so no title bar is shown.
        hideTitleBar();
        // A swipe from the edge must turn the page, not close the only screen.
        setSwipeBackEnabled(false);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
        // The adapter's last page clears the guide flag and opens the login screen.
        pager.setAdapter(new GuidePagerAdapter(this, GUIDE_IMAGES));
    }
}
