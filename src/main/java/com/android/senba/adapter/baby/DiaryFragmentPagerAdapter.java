/*
 * Pages through a given list of diary growth-suggestion fragments. The list reference is kept as
 * passed, so count and lookup follow that list, and FragmentPagerAdapter keeps each created
 * fragment in the fragment manager.
 */
package com.android.senba.adapter.baby;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.senba.fragment.BabyDiaryGrowSuggetsFragment;

import java.util.List;

//日记页面fragment
 public class DiaryFragmentPagerAdapter extends FragmentPagerAdapter {
    List<BabyDiaryGrowSuggetsFragment> fragments;
    public DiaryFragmentPagerAdapter(FragmentManager fm, List<BabyDiaryGrowSuggetsFragment> fragments1){
        super(fm);
        fragments=fragments1;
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
