/*
 * Search result bean holding the matched ThreadModel records.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ThreadModel;

import java.util.List;

public class SearchThreadResultData extends BaseRestfulResultData {
	
	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 112L;
	private List<ThreadModel> records;
	public List<ThreadModel> getRecords() {
		return records;
	}
	public void setRecords(List<ThreadModel> records) {
		this.records = records;
	}
	

}
