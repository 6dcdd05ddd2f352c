/*
 * Activity shell whose layout is R.layout.activity_fragment; it adds the fragment returned by
 * getFragment into that layout, or finishes at once when getFragment returns null.
 */
package com.android.senba.activity;

import com.android.senba.R;
import com.android.senba.fragment.BaseFragment;

/**
 * 直接加载Fragment的Activity
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initContent() {
        if (getFragment() != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_content, getFragment()).commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    public abstract BaseFragment getFragment();
}
