/*
 * Search result bean holding the matched users as UserInfoResultData records.
 */
package com.android.senba.restful.resultdata;

import java.util.List;

public class SearchUserResultData extends BaseRestfulResultData {
	
	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 110L;
	private List<UserInfoResultData> records;
	public List<UserInfoResultData> getRecords() {
		return records;
	}
	public void setRecords(List<UserInfoResultData> records) {
		this.records = records;
	}

	

}
