/*
 * Activity that shows the test_cardselect layout through BaseActivity and does no further setup.
 */
package com.android.senba.test;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;

public class TestCardSelectView extends BaseActivity{
	@Override
	protected int getLayoutId() {
		return R.layout.test_cardselect;
	}

	@Override
	protected void initContent() {

	}
}
