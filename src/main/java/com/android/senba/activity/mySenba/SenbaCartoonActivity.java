/*
 * Hosts a new SenbaAnimFragment as the screen's content through the base activity's fragment hook.
 */
package com.android.senba.activity.mySenba;

import com.android.senba.activity.BaseFragmentActivity;
import com.android.senba.fragment.BaseFragment;
import com.android.senba.fragment.SenbaAnimFragment;

public class SenbaCartoonActivity extends BaseFragmentActivity {

    @Override
    public BaseFragment getFragment() {
        return new SenbaAnimFragment();
    }
}
