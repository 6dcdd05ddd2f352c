/*
 * Shows a three-column province/city/district picker whose columns cascade: each column lists the
 * area records whose parent id is the id of the record picked in the column to its left, loaded
 * through AreaModelDaoHelper. Construction builds the three wheels, loads the top-level records
 * and fills the city and district columns for the first province. A wheel change updates the
 * selected names, refills the columns to its right and reports the address as
 * "province_city_district" to the listener. Lookups go from a selected name back to its AreaModel
 * to find that record's children.
 */
package com.android.senba.view.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.senba.common.DaoFactory;
import com.android.senba.database.helper.AreaModelDaoHelper;
import com.android.senba.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class CityAreaWheelView extends LinearLayout implements
		OnWheelChangedListener {

	/**
	 * 省级滚动wheel
	 */
	protected WheelView provinceWheel;
	/**
	 * 市级滚动wheel
	 */
	protected WheelView cityWheel;

	/**
	 * 区级滚动wheel
	 */
	protected WheelView districtWheel;

	/**
	 * Names shown in each wheel, in the same order as the matching model list; wheel positions
	 * index into these lists.
	 */
	private List<String> provinces = new ArrayList<String>();
	private List<String> cities = new ArrayList<String>();
	private List<String> districts = new ArrayList<String>();

	/**
	 * 选中的省份
	 */
	private String selectedProvince = "";
	/**
	 * 选中的城市
	 */
	private String selectedCity = "";
	/**
	 * 选中的地区
	 */
	private String selectedDistrict = "";

	/**
	 * 选中结果监听器对象
	 */
	private CustomWheelView.OnWheelSelectListener selectListener;

	/**
	 * 省级对象列表
	 */
	private List<AreaModel> provinceModels = new ArrayList<AreaModel>();

	/**
	 * 市级对象列表
	 */
	private List<AreaModel> cityModels = new ArrayList<AreaModel>();

	/**
	 * 区级对象列表
	 */
	private List<AreaModel> districtModels = new ArrayList<AreaModel>();

	/**
	 * 区域数据访问对象
	 */
	private AreaModelDaoHelper areaDaoHelper;

	/**
	 * Every constructor builds the wheels and queries the area database at once, so the data must
	 * be readable when the view is created or inflated.
	 */
	public CityAreaWheelView(Context context) {
		super(context);
		init();
	}

	public CityAreaWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CityAreaWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化滚轴控件基本数据
	 */
	private void init() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);

		// Wheels are added left to right in this order, and they must exist before initData
		// because the selection steps set adapters on them.
		initProvinceWheel();

		initCityWheel();

		initDistrictWheel();

		initData();

	}

	/**
	 * 初始化数据源
	 */
	private void initData() {
		// 加载省级数据
		loadProvinces();
	}

	/**
	 * 初始化省级滚轴
	 */
	private void initProvinceWheel() {
		provinceWheel = new WheelView(getContext());
		provinceWheel.setLayoutParams(createWheelParams(provinceWheel));
		provinceWheel.addChangingListener(this);
		addView(provinceWheel);
	}

	/**
	 * 初始化市级滚轴
	 */
	private void initCityWheel() {
		cityWheel = new WheelView(getContext());
		cityWheel.setLayoutParams(createWheelParams(cityWheel));
		cityWheel.addChangingListener(this);
		addView(cityWheel);
	}

	/**
	 * 初始化区级滚轴
	 */
	private void initDistrictWheel() {
		districtWheel = new WheelView(getContext());
		districtWheel.setLayoutParams(createWheelParams(districtWheel));
		districtWheel.addChangingListener(this);
		addView(districtWheel);
	}

	/**
	 * 设置省级滚轮的数据源
	 */
	public void setProvinces(List<String> provinces, int selectindex) {
		// A null list is ignored, and the wheel keeps its previous adapter.
		if (provinces != null) {
			setWheelItems(provinceWheel, provinces, selectindex);
		}
	}

	/**
	 * 设置市级滚轮的数据源
	 */
	public void setCities(List<String> cities, int selectindex) {
		if (cities != null) {
			setWheelItems(cityWheel, cities, selectindex);
		}
	}

	/**
	 * 设置区级滚轮的数据源
	 */
	public void setDistricts(List<String> districts, int selectindex) {
		if (districts != null) {
			setWheelItems(districtWheel, districts, selectindex);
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
	private void setWheelItems(WheelView wheel, List<String> wheelItems,
			int selectindex) {
		// The adapter gets its own array built from the list, so later changes to the list reach
		// the wheel only when setWheelItems runs again; the item count is passed as the maximum
		// length.
		wheel.setAdapter(new ArrayWheelAdapter<String>(wheelItems
				.toArray(new String[wheelItems.size()]), wheelItems.size()));
		wheel.setCurrentItem(selectindex);
	}

	/**
	 * 创建wheel的参数信息
	 */
	private LayoutParams createWheelParams(View wheel) {
		// Each wheel asks for 200 px with weight 1, so in this horizontal layout the leftover
		// width is shared evenly across the three columns.
		LayoutParams params = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
		params.weight = 1.f;
		return params;
	}

	/**
	 * wheel值改变时监听回调
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			// The current item indexes the provinces list; then the city column is rebuilt for
			// that province with its first city chosen, and the district column is rebuilt for
			// that city.
			selectedProvince = provinces.get(wheel.getCurrentItem());
			// 为市滚轮设置数据
			selectCity(selectedProvince, "");
			// 为区滚轮设置数据
			selectDistrict(selectedCity, "");

		} else if (wheel == cityWheel) {
			// 为区滚轮设置数据
			selectedCity = cities.get(wheel.getCurrentItem());
			selectDistrict(selectedCity, "");
		} else if (wheel == districtWheel) {
			selectedDistrict = districts.get(wheel.getCurrentItem());
		}
		// Every change, including a district change, reports the full address.
		notifyListener();
	}

	/**
	 * wheel值改变时回调监听
	 */
	protected void notifyListener() {
		if (this.selectListener != null) {
			StringBuffer addressBuffer = new StringBuffer();
			// Empty parts are replaced by fixed default names and written back to the fields, so
			// later reports keep them; for example P, C and an empty district give P_C_ followed
			// by the default district name.
			if (TextUtils.isEmpty(selectedProvince)) {
				selectedProvince = "北京市";
			}
			if (TextUtils.isEmpty(selectedCity)) {
				selectedCity = "北京市";
			}
			if (TextUtils.isEmpty(selectedDistrict)) {
				selectedDistrict = "东城区";
			}
			addressBuffer.append(selectedProvince).append("_")
					.append(selectedCity).append("_").append(selectedDistrict);
			selectListener.onSelected(addressBuffer.toString());
		}
	}

	/**
	 * 设置滚轮选中回调监听器
	 */
	public void setCustomWheelSelectListener(CustomWheelView.OnWheelSelectListener listener) {
		this.selectListener = listener;
		// The new listener receives the current selection at once; nothing is sent when it is
		// null.
		notifyListener();
	}

	/**
	 * 获取当前监听器对象
	 */
	public CustomWheelView.OnWheelSelectListener getmCustomWheelSelectListener() {
		return this.selectListener;
	}

	/**
	 * 加载省级数据
	 */
	private void loadProvinces() {
		// The DAO helper is created here and reused by selectCity and selectDistrict, so they
		// cannot run before this.
		areaDaoHelper = DaoFactory.newInstance(getContext()).createDaoHelper(
				AreaModelDaoHelper.class);
		// Top-level areas are the records with parent id 0.
		provinceModels = areaDaoHelper.getAreaModelsByPid(0);
		provinces = new ArrayList<String>();
		if (provinceModels != null && provinceModels.size() > 0) {
			for (AreaModel provinceModel : provinceModels) {
				provinces.add(provinceModel.getName());
			}
		}
		// With no provinces, the city and district wheels never get an adapter.
		if (provinces != null && provinces.size() != 0) {
			selectProvince("");
			selectCity(selectedProvince, "");
			selectDistrict(selectedCity, "");
		}
	}

	/**
	 * 根据省级名称选中省级列表中的项
	 * 
	 * @param province
	 *            选中项名称
	 */
	private void selectProvince(String province) {
		int index = 0;
		for (int i = 0; i < provinces.size(); i++) {
			if (province.equals(provinces.get(i))) {
				selectedProvince = province;
				index = i;
				break;
			}
		}
		// The selection always follows the shown index, so a name that matches nothing falls
		// back to the province at index 0.
		if (!provinces.isEmpty()) {
			selectedProvince = provinces.get(index);
		}
		setProvinces(provinces, index);
	}

	/**
	 * 根据省级名称选中市级列表中的项
	 * 
	 * @param city
	 *            选中项名称
	 */
	private void selectCity(String province, String city) {
		// Cleared first so that a city name missing from the list falls back to the first city
		// below.
		selectedCity = "";
		AreaModel provinceModel = null;
		for (AreaModel provinceModelCompare : provinceModels) {
			if (provinceModelCompare.getName().equals(province)) {
				provinceModel = provinceModelCompare;
				break;
			}
		}

		// An unknown province name, or a record with id 0, returns before cityModels, cities or
		// the city wheel are touched.
		if (provinceModel == null || provinceModel.getId() == 0) {
			return;
		}

		cityModels = areaDaoHelper.getAreaModelsByPid(provinceModel.getId());
		cities = new ArrayList<String>();
		int selectIndex = 0;
		if (cityModels != null && cityModels.size() > 0) {
			for (int i = 0; i < cityModels.size(); i++) {
				AreaModel model = cityModels.get(i);
				cities.add(model.getName());
				// An empty city name never matches, so selectIndex stays 0.
				if (!TextUtils.isEmpty(city)
						&& model.getName().equals(city)) {
					selectedCity = city;
					selectIndex = i;
				}
			}
		}
		if (TextUtils.isEmpty(selectedCity) && !cities.isEmpty()) {
			// A province with no cities leaves selectedCity empty.
			selectedCity = cities.get(selectIndex);
		}
		setCities(cities, selectIndex);

	}

	/**
	 * 根据市级名称选中地区级列表中的项
	 * 
	 * @param district
	 *            选中项名称
	 */
	private void selectDistrict(String city, String district) {
		// The list and the selection are cleared before the lookup, so an unknown city returns
		// with both empty.
		districts = new ArrayList<String>();
		selectedDistrict = "";
		AreaModel cityModel = null;
		// Searches the cityModels filled by the last selectCity call, so selectCity must run first
		// for the same province.
		for (AreaModel cityModelsCompare : cityModels) {
			if (cityModelsCompare.getName().equals(city)) {
				cityModel = cityModelsCompare;
				break;
			}
		}
		if (cityModel == null) {
			return;
		}

		districtModels = areaDaoHelper.getAreaModelsByPid(cityModel.getId());
		int selectIndex = 0;
		if (districtModels != null && districtModels.size() > 0) {
			for (int i = 0; i < districtModels.size(); i++) {
				AreaModel model = districtModels.get(i);
				districts.add(model.getName());
				if (!TextUtils.isEmpty(district)
						&& model.getName().equals(district)) {
					selectedDistrict = district;
					selectIndex = i;
				}
			}
		}
		// Only when no district name was asked for does it default to the first district; a name
		// that matches nothing leaves selectedDistrict empty until notifyListener fills in the
		// default.
		if (TextUtils.isEmpty(district) && !districts.isEmpty()) {
			selectedDistrict = districts.get(selectIndex);
		}

		setDistricts(districts, selectIndex);

	}

	/**
	 * 选中省市区，自动滚动到具体地点
	 */
	public void setSelectedAddress(String province, String city,
			String district) {
		// Names are resolved in order: the province picks the models that selectCity searches, and
		// selectCity fills the models that selectDistrict searches.
		selectedProvince = province;
		if (provinces != null) {
			selectProvince(province);
			selectCity(selectedProvince, city);
			selectDistrict(selectedCity, district);
		}
	}
}
