/*
 * Offers a single non-cyclic two-item sex picker that reports the choice as a 1-based code string,
 * "1" for the first item and "2" for the second.
 */
package com.android.senba.view.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SexWheelView extends CustomWheelView {

	/**
	 * 选中结果监听器对象
	 */
	private OnWheelSelectListener selectListener;

	/**
	 * 性别数据源列表
	 */
	private List<String> sexItems = new ArrayList<String>();

	/**
	 * 选中控件的索引
	 */
	private int selectedIndex = 0;

	/**
	 * 选中内容
	 */
	private String selectedValue = "";

	/**
	 * loadData runs inside this constructor before the field initializers, which then reset
	 * sexItems, selectedIndex and selectedValue.
	 */
	public SexWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置滚轮选中回调监听器
	 * 
	 */
	@Override
	public void setCustomWheelSelectListener(OnWheelSelectListener listener) {
		this.selectListener = listener;
		notifyListener();
	}

	public void setDefaultSexString(String defualtSex) {
		if (!TextUtils.isEmpty(defualtSex)) {
			// Takes the 1-based code, so "2" selects index 1; a non-numeric value throws, and any
			// number other than 1 or 2 makes setFirstItems index outside the two items.
			selectedIndex = Integer.parseInt(defualtSex) - 1;
		}
		init();
	}

	/**
	 * 初始化性别滚轴数据源
	 */
	@Override
	public void loadData() {
		// 设置滚动控件
		setupFirstWheel();
		setVisibleItem(5);
		init();
	}

	/**
	 * 初始化滚轴的数据源
	 */
	private void init() {
		sexItems = new ArrayList<String>();
		sexItems.add("男");
		sexItems.add("女");
		selectedValue = (selectedIndex + 1) + "";
		setFirstItems(sexItems,selectedIndex);
		// Overrides the cyclic default set by the base setup.
		firstWheel.setCyclic(false);
		Log.e("onCaching", "sex:"+selectedValue);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		selectedValue = wheel.getCurrentItem() + 1 + "";
		notifyListener();
	}

	@Override
	public void notifyListener() {
		if (selectListener != null) {
			// selectedValue is empty after construction until init or a wheel change sets it
			// again, so that first report falls back to "1".
			if (TextUtils.isEmpty(selectedValue)) {
				selectedValue = "1";
			}
			this.selectListener.onSelected(selectedValue);
		}
	}

}
