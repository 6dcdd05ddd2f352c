/*
 * Response bean holding a list of BabyTimeModel entries.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.BabyTimeModel;

import java.util.List;

public class BabyTimeListResultData extends BaseRestfulResultData {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter returns the stored list itself, so changes made through it affect
	 * this object.
	 */
	private List<BabyTimeModel> badyTimeList;
	
	public List<BabyTimeModel> getBadyTimeList() {
		return badyTimeList;
	}
	public void setBadyTimeList(List<BabyTimeModel> badyTimeList) {
		this.badyTimeList = badyTimeList;
	}

	
	
}
