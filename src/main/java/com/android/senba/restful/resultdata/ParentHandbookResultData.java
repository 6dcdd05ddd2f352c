/*
 * Response bean holding a list of ParentHandbookModel entries in a single field with a getter and
 * setter.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ParentHandbookModel;

import java.util.List;

public class ParentHandbookResultData extends BaseRestfulResultData {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter returns the stored list, not a copy.
	 */
	private List<ParentHandbookModel> oneYearVersion; 
	
	/**
	 * @return the oneYearVersion
	 */
	public List<ParentHandbookModel> getOneYearVersion() {
		return oneYearVersion;
	}

	/**
	 * @param oneYearVersion the oneYearVersion to set
	 */
	public void setOneYearVersion(List<ParentHandbookModel> oneYearVersion) {
		this.oneYearVersion = oneYearVersion;
	}
	
	
	
	
}
