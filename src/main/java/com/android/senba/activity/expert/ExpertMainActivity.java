/*
 * Hosts the expert home screen: a three-tab text switcher over a ViewPager of fragments from
 * ExpertPagerAdapter. Tabs and pages are kept in step in both directions.
 */
package com.android.senba.activity.expert;

import android.support.v4.view.ViewPager;

import com.android.senba.R;
import com.android.senba.adapter.expert.ExpertPagerAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.view.TabTextSwitchView;

public class ExpertMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        TabTextSwitchView.OnTabSwitchChangeListener {

    private TabTextSwitchView tabSwitcher;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_main;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.expert_main_title), true, false);

        tabSwitcher = (TabTextSwitchView) findViewById(R.id.expert_switcher);
        // This tab order must match the page order of ExpertPagerAdapter, since tab and page
        // positions are used interchangeably.
        tabSwitcher.setTabTextRid(new int[]{R.string.expert_main_voice,
                R.string.expert_main_video, R.string.expert_main_wiki});
        tabSwitcher.setTabTextSize(14);
        tabSwitcher.setTextColors(R.color.s_font1, R.color.s_font6);
        tabSwitcher.setDividerStyle(R.color.divider, 0, -1);
        // 设置滚动条
        tabSwitcher.setLineStyle(R.color.s_font6, 66, 2);
        tabSwitcher.setOnTabSwitchChangeListener(this);

        viewPager = (ViewPager) findViewById(R.id.expert_viewPager);
        // Keeps up to three pages on each side of the current one retained instead of destroyed.
        viewPager.setOffscreenPageLimit(3);
        ExpertPagerAdapter adapter = new ExpertPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onTabSwitched(int pos) {
        // Each side moves the other only when the positions differ, so a tab tap and the page
        // change it triggers do not call back into each other endlessly.
        if (pos != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(pos);
        }
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int currentPage) {
        // Mirrors a swipe onto the tab switcher.
        if (currentPage != tabSwitcher.getCurrentPos()) {
            tabSwitcher.setCurrentPos(currentPage);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
