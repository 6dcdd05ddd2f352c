/*
 * Response bean holding a list of ProvinceModel entries.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ProvinceModel;

import java.util.List;

public class CityListResultData extends BaseRestfulResultData {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter returns the same list instance it was given.
	 */
	private List<ProvinceModel> province;
	/**
	 * @param province the province to set
	 */
	public void setProvince(List<ProvinceModel> province) {
		this.province = province;
	}
	/**
	 * @return the province
	 */
	public List<ProvinceModel> getProvince() {
		return province;
	}
}
