/*
 * Carries one public string field, result.
 */
package com.android.senba.restful.resultdata;

/**
 * 	从数据中获取 用户信息
 */
public class HtmlGetUserInfoResultData  extends BaseRestfulResultData {

	public String result;
	
}
