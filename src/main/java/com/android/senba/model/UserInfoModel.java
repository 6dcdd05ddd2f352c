/*
 * Static helpers over AppPreferences. Login state is inferred from the stored uid, the user record
 * is read back from preferences, and baby profile completeness is checked from three stored
 * strings.
 */
package com.android.senba.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.senba.util.AppPreferences;
import com.android.senba.restful.resultdata.UserInfoResultData;

public class UserInfoModel extends UserInfoResultData {

	private static final long serialVersionUID = 1L;

	/**
	 * @describetion : 判断是否登录
	 */
	public static boolean isLogin(Context mContext) {
		// A null or empty uid counts as logged out.
		if (TextUtils.isEmpty(AppPreferences.getUid(mContext))) {
			return false;
		}
		return true;
	}

	/**
	 * @description: 从SharedPrefrences中获取UserInfoModel
	 */
	public static UserInfoModel getUserInfoModelFromPrefs(Context mContext) {
		UserInfoModel userInfo = AppPreferences.getUserInfo(mContext);
		return userInfo;
	}

	/**
	 * @description: 用户是否设置了baby的信息
	 */
	public static boolean isBindingUserInfo(Context mContext) {
		String babyName = AppPreferences.getString(mContext,
				"babyNickname", "");
		String babySex = AppPreferences.getString(mContext,
				"babySex", "");
		String babyBirthday = AppPreferences.getString(mContext,
				"babyBirthday", "");
		// Nickname, sex and birthday must all be non-empty; if any one is missing, the result is
		// false.
		if (!TextUtils.isEmpty(babyName) && !TextUtils.isEmpty(babySex)
				&& !TextUtils.isEmpty(babyBirthday)) {
			return true;
		}
		return false;
	}

}
