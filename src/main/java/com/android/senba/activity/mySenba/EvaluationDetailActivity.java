/*
 * Shows the evaluation detail screen: BaseActivity inflates the layout from getLayoutId, and
 * initContent only sets the title.
 */
package com.android.senba.activity.mySenba;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;

public class EvaluationDetailActivity extends BaseActivity{

	@Override
	protected int getLayoutId() {
		return R.layout.activity_evaluation_detail;
	}

	@Override
	protected void initContent() {
		setTitle(getString(R.string.eva_detail_tilte), true, false);
	}
}
