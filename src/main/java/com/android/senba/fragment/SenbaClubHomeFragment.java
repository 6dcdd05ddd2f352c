/*
 * Hosts two tabs in a ViewPager: the club list at page 0 and featured threads at page 1. The two
 * tab text views and the pager are kept in step both ways. Tapping a tab selects its page, and a
 * page change updates the tab highlight and logs an analytics event. The tab shown first comes
 * from a stored preference, and a search icon opens group search.
 */
package com.android.senba.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.group.GroupSearchActivity;
import com.android.senba.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//宝吧首页，包含宝贝圈和精选两个tab
public class SenbaClubHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The default of 1 is overwritten in restoreTab by the stored value, which itself defaults to
     * 0.
     */
    private int currentTab = 1;//tab显示设置
    private TextView fansClubTab;
    private TextView featureTab;
    private ViewPager viewPager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_senbaclub_home;
    }

    @Override
    protected void setupViews() {
        bindViews();
        setupViewPager();
        // restoreTab must come last, because it uses both the tab views bound in bindViews and the
        // pager built in setupViewPager.
        restoreTab();
    }

        private void restoreTab() {
            // A stored 0, which is also the value when nothing is stored, opens page 1 (featured).
            // Any other value opens page 0 (clubs).
            currentTab = AppPreferences.getInt2(activity, "senbaClubTabShow", 0);
            if (currentTab == 0) {
                updateTabSelection(false, true);
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
                updateTabSelection(true,false);
            }
        }

        private void bindViews() {
        fansClubTab = (TextView) rootView.findViewById(R.id.tv_senba_fans_club);
        featureTab = (TextView) rootView.findViewById(R.id.tv_senba_fans_feature);
        ImageView searchView = (ImageView) rootView.findViewById(R.id.iv_search);

        searchView.setOnClickListener(this);
        fansClubTab.setOnClickListener(this);
        featureTab.setOnClickListener(this);
    }

    private void setupViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_fansclub_home);
        List<BaseFragment> children = new ArrayList<BaseFragment>();
        children.add(new SenbaFansClubFragment());
        children.add(new SenbaFeatureThreadFragment());
        // The two child fragments are new instances on every setupViews pass. Their order sets the
        // page indexes used everywhere else in this class: 0 is clubs and 1 is featured.
        ClubPagerAdapter adapter = new ClubPagerAdapter(getFragmentManager(), children);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 highlights the clubs tab; any other index highlights featured.
                if (i == 0) {
                    updateTabSelection(true, false);
                    MobclickAgent.onEvent(activity, "ClubTabGroupClick");
                } else {
                    updateTabSelection(false, true);
                    MobclickAgent.onEvent(activity, "ClubTabEliteClick");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_senba_fans_club:
                updateTabSelection(true, false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_senba_fans_feature:
                updateTabSelection(false, true);
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_search://搜索按钮
                Intent intent = new Intent(activity, GroupSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Every caller passes opposite values, so exactly one tab appears selected.
     */
    private void updateTabSelection(boolean fansGroup, boolean feature) {//宝贝圈和精选 的选中状态更改
        fansClubTab.setSelected(fansGroup);
        featureTab.setSelected(feature);
    }

    /**
     * Hands the pager the pre-built fragments by position, and the page count is the list size.
     */
    public class ClubPagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments;

        public ClubPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
