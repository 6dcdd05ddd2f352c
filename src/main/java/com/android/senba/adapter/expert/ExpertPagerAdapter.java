/*
 * Pages three ExpertListFragment instances, built once in the constructor. Each fragment is told
 * its content type through the "expertType" argument, in the order audio, video, article.
 */
package com.android.senba.adapter.expert;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.senba.fragment.expert.ExpertListFragment;

import java.util.ArrayList;
import java.util.List;

public class ExpertPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public ExpertPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(createExpertFragment("audio"));
        fragments.add(createExpertFragment("video"));
        fragments.add(createExpertFragment("article"));
    }

    @NonNull
    private ExpertListFragment createExpertFragment(String type) {
        ExpertListFragment fragment = new ExpertListFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its type from this argument key, so the key must match what
        // ExpertListFragment expects.
        bundle.putString("expertType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a prebuilt fragment, so positions 0, 1 and 2 map to audio, video and article.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the three fragments added in the constructor; adding a type means
        // changing both.
        return 3;
    }

}
