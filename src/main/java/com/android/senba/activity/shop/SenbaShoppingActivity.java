/*
 * Hosts a new ShoppingFragment each time the base activity asks for its fragment.
 */
package com.android.senba.activity.shop;

import com.android.senba.activity.BaseFragmentActivity;
import com.android.senba.fragment.BaseFragment;
import com.android.senba.fragment.ShoppingFragment;

public class SenbaShoppingActivity extends BaseFragmentActivity {

	@Override
	public BaseFragment getFragment() {
		return new ShoppingFragment();
	}

}
