/*
 * Hosts one fragment in the shared fragment layout, or finishes when createFragment returns null;
 * createFragment is called twice, and the second result is the one added.
 */
package com.android.senba.activity;

import com.android.senba.R;
import com.android.senba.fragment.BaseFragment;

public abstract class BaseFragmnetActivity extends BaseActivity{

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment;
	}
	
	@Override
	protected void initContent() {
		if ( createFragment() != null) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_content, createFragment()).commitAllowingStateLoss();
		} else {
			finish();
		}
	}
	
	public abstract BaseFragment createFragment();
	
}
