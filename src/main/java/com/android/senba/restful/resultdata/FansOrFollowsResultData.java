/*
 * Response bean wrapping a list of users, with UserInfoResultData used for each entry.
 */
package com.android.senba.restful.resultdata;

import java.util.List;

public class FansOrFollowsResultData extends BaseRestfulResultData {

	private static final long serialVersionUID = 1L;
	private List<UserInfoResultData> users;

	public List<UserInfoResultData> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfoResultData> users) {
		this.users = users;
	}
	
}
