/*
 * Response bean holding a list of ImMessageModel records with plain accessors.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ImMessageModel;

import java.util.List;

public class ImMessageResultData extends BaseRestfulResultData {


	private static final long serialVersionUID = 1L;
	/**
	 * Null until set.
	 */
	private List<ImMessageModel> records;
	public List<ImMessageModel> getRecords() {
		return records;
	}

	public void setRecords(List<ImMessageModel> records) {
		this.records = records;
	}


}
