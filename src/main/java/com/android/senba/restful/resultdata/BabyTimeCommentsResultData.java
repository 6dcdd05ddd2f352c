/*
 * Response bean that pairs a list of BabyTimeComment records with the BabyTimeModel they belong
 * to.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.BabyTimeComment;
import com.android.senba.model.BabyTimeModel;

import java.util.List;

public class BabyTimeCommentsResultData extends BaseRestfulResultData {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; no default list is created, and the getter returns the stored list itself.
	 */
	private List<BabyTimeComment> records;
	public List<BabyTimeComment> getRecords() {
		return records;
	}
	public void setRecords(List<BabyTimeComment> records) {
		this.records = records;
	}
	private BabyTimeModel babyTime;
	public void setBabyTime(BabyTimeModel babyTime) {
		this.babyTime = babyTime;
	}
	public BabyTimeModel getBabyTime() {
		return babyTime;
	}
	


}
