/*
 * Shows a two-wheel picker whose title reads "integer.decimal" between a name and a unit. The
 * integer wheel belongs to an embedded OneWheelDialog that shares this dialog's view, and the
 * decimal wheel is filled from a string-array resource. Each wheel refreshes the title when it
 * changes: the decimal wheel through onChanged, and the integer wheel through the
 * notifyOneWheelChange callback. initView must run before initData, because initData sets the
 * adapter and selection on the decimal wheel that initView looks up.
 */
package com.android.senba.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.picker.ArrayWheelAdapter;
import com.android.senba.view.picker.WheelView;

/**
 * 两个控件联动的滚动选择框
 */
public class TwoWheelDialog extends BaseWheelDialog<TwoWheelDialog> implements
		BaseWheelDialog.OnOneWheelChangeListener {
	
	/*解析滚轮*/
	private WheelView mDecimalWheelView;
	/*解析数据源*/
	private String[] mDecimalReStrings;
	/*选中解析点*/
	private String mCurrentDecimal = "";
	
	/*整数部分滚轮*/
	private OneWheelDialog oneWheelDialog;
	
	public TwoWheelDialog(Context context, int themeId) {
		super(context, themeId);
		super.setTarget(this);
		
		// The integer wheel is built over this dialog's own mView, so both wheels sit in one
		// layout.
		oneWheelDialog = new OneWheelDialog(getContext()).setView(mView).build();
		// Registering this dialog routes integer-wheel changes to notifyOneWheelChange, which
		// rebuilds the title.
		oneWheelDialog.setOneWheelChangeListener(this);
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		oneWheelDialog.initView();
		mDecimalWheelView = (WheelView)mView.findViewById(R.id.wv_decimal);
		
		mDecimalWheelView.setCyclic(true);
		mDecimalWheelView.addChangingListener(this);
		setRightTextViewText(R.string.wheel_dialog_analysis);
	}
	
	/**
	 * 解析滚轮数据更新
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int pos = wheel.getCurrentItem();
		if (wheel == mDecimalWheelView) {
			// Only the decimal selection is stored here; the integer part is read back from
			// oneWheelDialog each time the title is built.
			mCurrentDecimal = mDecimalReStrings[pos];
		}
		updateTitleView();
	}

	@Override
	public void initData() {
		// The default value and the resource id are handed down before oneWheelDialog.initData, so
		// that its wheel is filled from them.
		oneWheelDialog.setDefaultValue(mDefaultValue);
		oneWheelDialog.setIntegerResourceId(mIntegerResourceId);
		oneWheelDialog.initData();
		getDecimalResouces();
		updateTitleView();
	}
	
	/**
	 * 获取滚动资源
	 */
	private void getDecimalResouces(){  
		
		mDecimalReStrings = ResourceUtils.getStringArray2(getContext(), mDecimalRescurceId);
		// A missing or empty array becomes one empty entry so the adapter and lookups never see null.
		if (mDecimalReStrings == null || mDecimalReStrings.length == 0){
			mDecimalReStrings = new String[]{""};
		}
		
		mDecimalWheelView.setAdapter(new ArrayWheelAdapter<String>(mDecimalReStrings, mDecimalReStrings.length));
		
		if (!TextUtils.isEmpty(mSecondOptionOldValue))
		{
			// The loop does not stop at a match, so with duplicate entries the last match is the
			// one selected.
			for (int i = 0; i < mDecimalReStrings.length; i++) {
				if (mDecimalReStrings[i].equals(mSecondOptionOldValue)){
					mDecimalWheelView.setCurrentItem(i);
					mCurrentDecimal = mDecimalReStrings[i];
				}
			}
		}
		// With no previous value, index 5 is preselected, or the last entry when the array is
		// shorter, including the one-entry fallback above.
		if (TextUtils.isEmpty(mCurrentDecimal)){
			int defaultIndex = Math.min(5, mDecimalReStrings.length - 1);
			mCurrentDecimal = mDecimalReStrings[defaultIndex];
			mDecimalWheelView.setCurrentItem(defaultIndex);
		}
		
	}
	
	/**
	 * 更新表头数据
	 */
	@Override
	public void updateTitleView() {
		mTitleTextView.setText( getContext().getResources().getString(R.string.wheel_dialog_title,
				mTitleName , getSelectStringBuffer().toString() , mUnitName) );
	}

	/**
	 * 返回选择的数据
	 * @return
	 */
	@Override
	public StringBuffer getSelectStringBuffer(){
		// Example: integer 36 and decimal "5" give "36.5"; the empty fallback entry gives "36.".
		StringBuffer sb = new StringBuffer();
		sb.append(oneWheelDialog.getCurrentInteger());
		sb.append(".");
		sb.append(mCurrentDecimal);
		
		return sb;
	}

	@Override
	public void notifyOneWheelChange() {
			updateTitleView();
	}

}
