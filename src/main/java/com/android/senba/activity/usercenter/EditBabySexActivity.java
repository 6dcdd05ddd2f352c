/*
 * Wheel picker for the baby's sex on the shared base screen. onLoadStart binds the wheel, reads
 * the incoming sex string and presets the wheel with it when it is non-empty. Confirm returns the
 * selected string, or the incoming one if nothing was selected, under the sex key.
 */
package com.android.senba.activity.usercenter;

import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.view.picker.SexWheelView;

/**
 * 编辑宝宝性别的界面
 */
public class EditBabySexActivity extends BaseEditUserWheelActivity {
    public static final String sexExtra = "sex";
    /** 性别的滚轮 */
    private SexWheelView wheelView;
    /** 性别的值 */
    private String sexValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_baby_sex;
    }

    @Override
    public void applyValue(String value) {

    }

    @Override
    protected void onLoadStart() {
        wheelView = (SexWheelView) findViewById(R.id.view_wheel);
        wheelView.setCustomWheelSelectListener(this);
        sexValue = getIntent().getStringExtra(sexExtra);
        if (!TextUtils.isEmpty(sexValue)){
            wheelView.setDefaultSexString(sexValue);
        }
    }

    @Override
    protected String onNextClick2() {
        return sexExtra;
    }

    @Override
    protected String getDefaultValue() {
        return sexValue;
    }
}
