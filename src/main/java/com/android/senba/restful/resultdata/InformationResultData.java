/*
 * Bean of public string fields for a person's contact and profile details.
 */
package com.android.senba.restful.resultdata;

public class InformationResultData extends BaseRestfulResultData {
	public String name;
	public String mobile;
	public String zip;
	public String address;
	public String sex;
	public String email;
	public String birthday;
}
