/*
 * Date-wheel picker for the baby's birthday, built on the wheel base screen. onLoadStart reads the
 * incoming birthday, binds the wheel and presets it when a date was passed. Confirm returns the
 * selection, or the incoming value if nothing was selected, under the birthday key.
 */
package com.android.senba.activity.usercenter;

import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.view.picker.CustomWheelView;
import com.android.senba.view.picker.DateWheelView;

/**
 * 修改宝宝生日的界面
 */
public class EditBabyBirthDayActivity extends BaseEditUserWheelActivity implements
        CustomWheelView.OnWheelSelectListener {
	public static final String birthdayExtra = "birthday";
	/** 生日滚轮 */
	private DateWheelView wheelView;
	/** 生日值 */
	private String birthdayValue;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_baby_birthday;
	}

	@Override
	public void onLoadStart() {
		birthdayValue = getIntent().getStringExtra(birthdayExtra);
		wheelView = (DateWheelView) findViewById(R.id.view_wheel);
		wheelView.setCustomWheelSelectListener(EditBabyBirthDayActivity.this);
		if (!TextUtils.isEmpty(birthdayValue)){
			wheelView.setDefualtDate(birthdayValue);
		}
	}

	/**
	 * Needs no live update, because the base class already keeps each selection for confirm.
	 */
	@Override
	public void applyValue(String value) {
	}

	@Override
	protected String onNextClick2() {
		return birthdayExtra;
	}

	@Override
	protected String getDefaultValue() {
		return birthdayValue;
	}
}
