/*
 * Base for tab-hosting activities, which report tab selection and a static mode that defaults to
 * 1.
 */
package com.android.senba.activity;

public abstract class SenBaBaseFragmentActivity extends BaseActivity {

    protected static int mode = 1;

    public abstract void onTabSelected(int index);

    public abstract int getMode();

}
