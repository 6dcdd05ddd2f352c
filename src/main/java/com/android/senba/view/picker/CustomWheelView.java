/*
 * Abstract base for horizontal pickers of up to three WheelViews whose selected texts are joined
 * and passed to an OnWheelSelectListener. Every constructor calls loadData from inside the base
 * constructor; there a subclass creates its wheels with the setup methods and then fills them
 * through setFirstItems and its siblings. Each setter stores the list and the text at its default
 * index, and onChanged updates the text for the wheel that moved and reports all non-empty texts
 * joined together.
 */
package com.android.senba.view.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 自定义滚轮控件，最多包含三个滚轮
 * 
 */
public abstract class CustomWheelView extends LinearLayout
		implements OnWheelChangedListener {

	/**
	 * 第一滚轴对象
	 */
	protected WheelView firstWheel;

	/**
	 * 第一滚轴数据源列表
	 */
	protected List<String> firstItems;

	/**
	 * 第二滚轴数据源列表
	 */
	protected List<String> secondItems;

	/**
	 * 第三滚轴数据源列表
	 */
	protected List<String> thirdItems;

	/**
	 * 第一滚轮选中项内容
	 */
	private String firstValue;

	/**
	 * 第二滚轮选中项内容
	 */
	private String secondValue;

	/**
	 * 第三滚轮选中项内容
	 */
	private String thirdValue;

	/**
	 * 第二滚轴对象
	 */
	protected WheelView secondWheel;

	/**
	 * 第三滚轴对象
	 */
	protected WheelView thirdWheel;

	/**
	 * 滚轴选中监听器对象
	 */
	private OnWheelSelectListener selectListener;

	/**
	 * loadData runs before any subclass field initializer, so fields with initializers read as
	 * null or zero inside it, and values it assigns to them are overwritten when the base
	 * constructor returns.
	 */
	public CustomWheelView(Context context) {
		super(context);
		init();
	}

	public CustomWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化滚轴控件基本数据
	 */
	private void init() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);
		loadData();
	}

	/**
	 * 初始化数据源列表，用于取得滚轴所需数据信息
	 */
	public abstract void loadData();

	/**
	 * 初始化第一个滚轮控件
	 */
	private void initFirstWheel() {
		firstWheel = new WheelView(getContext());
		firstWheel.setLayoutParams(createWheelParams(firstWheel));

		// Wheels start cyclic; a subclass can switch this off after setup.
		firstWheel.setCyclic(true);

		firstWheel.addChangingListener(this);
		// Wheels appear left to right in the order their setup methods are called.
		addView(firstWheel);
	}

	/**
	 * 初始化第二个滚轮控件
	 */
	private void initSecondWheel() {
		secondWheel = new WheelView(getContext());
		secondWheel.setLayoutParams(createWheelParams(secondWheel));

		secondWheel.setCyclic(true);

		secondWheel.addChangingListener(this);
		addView(secondWheel);
	}

	/**
	 * 初始化第三个滚轮控件
	 */
	private void initThirdWheel() {
		thirdWheel = new WheelView(getContext());
		thirdWheel.setLayoutParams(createWheelParams(thirdWheel));

		thirdWheel.setCyclic(true);
		thirdWheel.addChangingListener(this);
		addView(thirdWheel);
	}

	/**
	 * 设置第一个滚轮的数据源
	 */
	public void setFirstItems(List<String> firstItems, int defaultIndex) {
		if (firstItems != null) {
			this.firstItems = firstItems;
			// defaultIndex must be a valid index of the list, and firstWheel must already be set
			// up, or these calls throw.
			this.firstValue = this.firstItems.get(defaultIndex);
			setWheelItems(firstWheel, firstItems,defaultIndex);
		}
	}

	/**
	 * 设置第二个滚轮的数据源
	 */
	public void setSecondItems(List<String> secondItems, int defaultIndex) {
		if (secondItems != null) {
			this.secondItems = secondItems;
			this.secondValue = this.secondItems.get(defaultIndex);
			setWheelItems(secondWheel, secondItems,defaultIndex);
		}
	}

	/**
	 * 设置第三个滚轮的数据源
	 */
	public void setThirdItems(List<String> thirdItems,int defaultIndex) {
		if (thirdItems != null) {
			this.thirdItems = thirdItems;
			this.thirdValue = this.thirdItems.get(defaultIndex);
			
			setWheelItems(thirdWheel, thirdItems,defaultIndex);
		}
	}

	/**
	 * 设置滚轮的数据源
	 * 
	 * @param wheel
	 *            目标滚轮控件
	 * @param wheelItems
	 *            目标滚轮的数据源
	 */
	private void setWheelItems(WheelView wheel, List<String> wheelItems,int defaultIndex) {
		wheel.setAdapter(new ArrayWheelAdapter<String>(wheelItems
				.toArray(new String[wheelItems.size()]), wheelItems.size()));
		wheel.setCurrentItem(defaultIndex);
	}

	/**
	 * 对外暴露设置第一个滚轮公有接口
	 */
	public void setupFirstWheel() {
		initFirstWheel();
	}

	/**
	 * 对外暴露设置第二个滚轮公有接口
	 */
	public void setupSecondWheel() {
		initSecondWheel();
	}

	/**
	 * 对外暴露设置第三个滚轮公有接口
	 */
	public void setupThirdWheel() {
		initThirdWheel();
	}

	/**
	 * 设置滚轮显示列数
	 * 
	 * @param visibleItem
	 *            列数
	 */
	public void setVisibleItem(int visibleItem) {
		// Only wheels already set up are changed; a wheel created later keeps its own visible
		// count.
		if (this.firstWheel != null) {
			firstWheel.setVisibleItems(visibleItem);
		}
		if (this.secondWheel != null) {
			secondWheel.setVisibleItems(visibleItem);
		}
		if (this.thirdWheel != null) {
			thirdWheel.setVisibleItems(visibleItem);
		}
	}

	/**
	 * 创建wheel的参数信息
	 */
	private LayoutParams createWheelParams(View wheel) {
		// A 200 px base width with weight 1 lets the wheels share the leftover width evenly.
		LayoutParams params = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
		params.weight = 1.f;
		return params;
	}

	/**
	 * wheel值改变时监听回调
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if ((firstWheel != null) && (wheel == firstWheel)) {
			// newValue indexes the list last passed to the matching setter.
			firstValue = firstItems.get(newValue);
		} else if ((secondWheel != null) && (wheel == secondWheel)) {
			secondValue = secondItems.get(newValue);
		} else if ((thirdWheel != null) && (wheel == thirdWheel)) {
			thirdValue = thirdItems.get(newValue);
		}
		// Texts are joined with no separator and empty ones are skipped; first A, second empty and
		// third C give AC.
		StringBuffer selectedValue = new StringBuffer();
		if (!TextUtils.isEmpty(firstValue)) {
			selectedValue.append(firstValue);
		}
		if (!TextUtils.isEmpty(secondValue)) {
			selectedValue.append(secondValue);
		}
		if (!TextUtils.isEmpty(thirdValue)) {
			selectedValue.append(thirdValue);
		}

		if (selectListener != null) {
			selectListener.onSelected(selectedValue.toString());
		}

	}

	/**
	 * 获取到选中项执行的操作
	 */
	protected abstract void notifyListener();

	/**
	 * 设置滚轮选中回调监听器
	 */
	public void setCustomWheelSelectListener(OnWheelSelectListener listener) {
		this.selectListener = listener;
		// Subclasses decide what notifyListener sends, and it runs as soon as a listener is set.
		notifyListener();
	}

	/**
	 * 获取当前监听器对象
	 */
	public OnWheelSelectListener getmCustomWheelSelectListener() {
		return this.selectListener;
	}

	/**
	 * 选中项监听器接口对象
	 * 
	 * 
	 */
	public interface OnWheelSelectListener {
		/**
		 * 选中项时执行的方法
		 * 
		 * @param selectedValue
		 *            选中的具体内容
		 */
		public void onSelected(String selectedValue);
	}
}
