/*
 * Response bean that pairs a list of BabyTimeLikeModel records with the BabyTimeModel they belong
 * to.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.BabyTimeLikeModel;
import com.android.senba.model.BabyTimeModel;

import java.util.List;

public class BabyTimeLikesResultData extends BaseRestfulResultData {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; callers should check it before iterating.
	 */
	private List<BabyTimeLikeModel> records;
	private BabyTimeModel babyTime;
	
	public List<BabyTimeLikeModel> getRecords() {
		return records;
	}
	public void setRecords(List<BabyTimeLikeModel> records) {
		this.records = records;
	}
	public BabyTimeModel getBabyTime() {
		return babyTime;
	}
	public void setBabyTime(BabyTimeModel babyTime) {
		this.babyTime = babyTime;
	}
	
	
	
}
