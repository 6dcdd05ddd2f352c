/*
 * Lets the user pick a location on a city/area wheel, preselected from the incoming value. The
 * value is expected as three "_"-separated parts, and anything else leaves the wheel at its
 * default. The result key matches the one EditUserInfoActivity reads.
 */
package com.android.senba.activity.usercenter;

import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.view.picker.CityAreaWheelView;

/**
 * 宝宝所在城市
 */
public class EditUserLocationActivity extends BaseEditUserWheelActivity {

    private String location;
    private CityAreaWheelView wheelView;
    public final static String EXTRA_LOCATION = "location";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_location;
    }

    @Override
    protected void applyValue(String newValue) {
    }

    @Override
    protected void onLoadStart() {
        location = getIntent().getStringExtra(EXTRA_LOCATION);
        wheelView = (CityAreaWheelView) findViewById(R.id.view_wheel);
        wheelView.setCustomWheelSelectListener(this);
        // The wheel is preselected only when the value splits into exactly three non-empty parts.
        // For example, "a_b_c" selects a, b and c, while "a__c" or "a_b" leaves the wheel
        // untouched.
        if (!TextUtils.isEmpty(location)) {
            String[] addres = location.split("_");
            if (addres != null && addres.length == 3) {
                // 若地址无效,不做处理
                if (!TextUtils.isEmpty(addres[0]) && !TextUtils.isEmpty(addres[1]) && !TextUtils.isEmpty(addres[2])) {
                    wheelView.setSelectedAddress(addres[0], addres[1], addres[2]);
                }
            }
        }
    }

    @Override
    protected String onNextClick2() {
        // Returns the same key that EditUserInfoActivity uses for both the outgoing extra and the
        // returned result.
        return EXTRA_LOCATION;
    }

    @Override
    protected String getDefaultValue() {
        // This is the raw incoming value, so it can be null or a string the wheel could not
        // preselect.
        return location;
    }

}
