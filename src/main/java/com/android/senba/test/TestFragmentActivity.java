/*
 * Hosts any Fragment passed as the serializable extra "fragment", adding it to the R.id.content
 * container of testfragment_activity.
 */
package com.android.senba.test;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;

public class TestFragmentActivity extends BaseActivity {

	FrameLayout contentLayout;
	Fragment fragment;
	
	@Override
	protected int getLayoutId() {
		return R.layout.testfragment_activity;
	}

	@Override
	protected void initContent() {
		fragment=(Fragment) getIntent().getSerializableExtra("fragment");
		contentLayout=(FrameLayout) findViewById(R.id.content);
		// Without the extra the container stays empty; an extra that is not a Fragment fails the
		// cast above.
		if(fragment!=null){
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}

}
