/*
 * Response bean holding the latest threads as a list of plain strings, not thread models.
 */
package com.android.senba.restful.resultdata;

import java.util.List;

public class FollowClubResultData extends BaseRestfulResultData {
	
	private static final long serialVersionUID = 1L;
	private List<String> lastThreads;
	
	public List<String> getLastThreads() {
		return lastThreads;
	}

	public void setLastThreads(List<String> lastThreads) {
		this.lastThreads = lastThreads;
	}
}
