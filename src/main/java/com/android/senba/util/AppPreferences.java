/*
 * Keeps the app's user, login, guide and upload settings in one default SharedPreferences
 * instance, which every method reaches through the lazily cached getPreferences. Callers either
 * use the typed accessors for fixed keys or pass one of the public key constants to the generic
 * put and get methods. saveUserInfo writes profile data field by field, and getUserInfo reads it
 * back into a UserInfoModel, which isUserInfoComplete and clearUserInfo build on. History lists
 * are flattened into one string with USER_HISTORY_SEPARATOR. The upload token is stored beside its
 * deadline in epoch seconds and dropped once that deadline has passed.
 */
package com.android.senba.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.resultdata.UploadTokenResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * sharepreferences 统一管理类
 */
public class AppPreferences {

    // keys
    public final static String UID = "uid";

    /**
     * The string values below are the stored key names, so changing a value orphans data already
     * saved under the old name even if the constant name stays the same.
     */
    public final static String CITY = "city";

    public final static String PARENT_HANDBOOK_TIMESTAMP = "partentHandbookTimestamp";
    public final static String TOY_PLAY_TIMESTAMP = "toyPlayTimestamp";
    public final static String CITY_LIST_TIMESTAMP = "cityListTimestamp";
    public final static String BANNER_TIMESTAMP = "bannerTimestamp";

    public final static String GUIDE_GALLERY = "guideGallery";
    public final static String GUIDE_HOME = "guideHome";
    public static final String GUIDE_EVA_HOME = "guideEvaHome";
    public final static String SWITCH_PHONE = "switchPhone";
    public final static String GUIDE_START = "guideStart";
    public final static String SENBA_CLOTHES = "senbaClothes";
    
    public final static String MOBILE = "mobile";
    public final static String NICK_NAME = "nickName";
    public final static String SIGNATURE = "signature";
    public final static String AVATAR = "avatar";
    public final static String ADDRESS = "address";
    public final static String BABY_NICKNAME = "babyNickname";
    public final static String BABY_BIRTHDAY = "babyBirthday";
    public final static String BABY_SEX = "babySex";
    public final static String IS_VIP = "isVip";

    public final static String USER_ID = "userId";

    public final static String FOLLOW_NUMBER = "followNumber";
    public final static String FANS_NUMBER = "fansNumber";
    public final static String IS_THIRD_PARTY_LOGIN = "isThirdPartyLogin";
    public final static String PLATFORM = "platform";

    public static final String BABY_TIME_THEME = "babyTimeTheme";
    public static final String UPLOAD_TOKEN = "uploadToken";

    public static final String UPLOAD_TOKEN_DEADLINE = "uploadTokenDeadLine";
    public static final String THREAD_HISTORY = "threadHistory";
    public static final String USER_HISTORY = "userHistory";

    public static final String CLUB_TAB_SHOW = "senbaClubTabShow";
    public static final String DIALOG_ADD_BABYTIME = "dialogAddBabytime";

    public static final String COMPLETE_USER_INFO = "completeUserInfo";
    public static final String ENVIRONMENT = "environment";
    /**
     * Joins history entries into one stored string, and saveHistory and loadHistory must use the
     * same value; entries must not contain it, since loadHistory splits on every occurrence.
     */
    public static final String USER_HISTORY_SEPARATOR = "@#a#b";

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final String HAS_REVIEWS_RECORDS = "hasReviewsRecords";
    /**是否是手机注册
     */
    public static final String PHONE_REGISTER = "phoneRegisger";
    /**是否是uid注册
     */
    public static final String UID_REGISTER = "uidRegister";

    /**是否跳过手机验证*/
    public static final String NO_VERIFY_MOBILE = "noVerifyMobile";
    
    /**
     * Filled once by getPreferences, and every accessor reads and writes through this single
     * instance.
     */
    private static SharedPreferences preferences = null;
    /**
     * The double-checked lock creates the instance on first use, so only the first caller's
     * context is used; later calls return the cached instance and ignore their context argument.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            synchronized (AppPreferences.class) {
                if (preferences == null) {
                    preferences = PreferenceManager
                            .getDefaultSharedPreferences(context);
                }
            }
        }

        return preferences;
    }

    /**
     * Single access point for all methods below, adding nothing beyond getPreferences.
     */
    private static SharedPreferences requirePreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * 获得用户UID
     * 
     * @param context
     * @return 默认 ""
     */
    public static String getUid(Context context) {
        // An empty string means no uid has been saved or clearUserInfo has reset it.
        return requirePreferences(context).getString(UID, "");
    }
    /**
     * 保存用户UID
     * 
     * @param context
     * @param uid
     *            用户id 
     */
    public static void saveUid(Context context, String uid) {
        // Every setter in this class calls commit, which writes synchronously on the calling
        // thread; its boolean result is ignored throughout.
        requirePreferences(context).edit().putString(UID, uid).commit();
    }
    /**
     * 保存 是否跳过手机验证
     * @param context
     * @param value
     */
    public static void saveNoVerifyMobile(Context context, String value) {
    	// Kept as a string rather than a boolean; clearUserInfo resets it to "".
    	requirePreferences(context).edit().putString(NO_VERIFY_MOBILE, value).commit();
    }
    /**
     * 获取 是否跳过手机验证
     * 
     * @param context
     * @return 默认 ""
     */
    public static String getNoVerifyMobile(Context context) {
    	return requirePreferences(context).getString(NO_VERIFY_MOBILE, "");
    }
    
    /**
     * 获得用户所在城市
     * 
     * @param context
     * @return 默认 ""
     */
    public static String getCity(Context context) {
        return requirePreferences(context).getString(CITY, "");
    }

    /**
     * 保存用户所在城市
     * 
     * @param context
     * @param city
     *            用户所在城市
     */
    public static void setCity(Context context, String city) {
        requirePreferences(context).edit().putString(CITY, city).commit();
    }

    /**
     * 设置当前版本vip信息
     * 
     * @param context
     * @param isVip
     */
    public static void setIsVip(Context context, int isVip) {
        // Stored as an int rather than a boolean, and getIsVip reads 0 when nothing has been
        // saved.
        requirePreferences(context).edit().putInt(IS_VIP, isVip).commit();
    }
    
    /**
     * 获取版本vip信息
     * @param context
     * @return 默认 0
     */
    public static int getIsVip(Context context) {
        return requirePreferences(context).getInt(IS_VIP, 0);
    }
    
    /**
     * Generic accessors for any key; reading a key with a different type than it was written with
     * makes SharedPreferences throw ClassCastException.
     */
    public static void putString(Context context, String key, String value) {
        requirePreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key,
            String defaultValue) {
        return requirePreferences(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, int value) {
        requirePreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * Same lookup as getIntOrZero, but with a caller-chosen default, returned boxed.
     */
    public static Integer getInt2(Context context, String key, int defaultValue) {
        return requirePreferences(context).getInt(key, defaultValue);
    }

    /**
     * 获取标记
     * @param context
     * @return 默认 true
     */
    public static boolean getFlag(Context context, String key) {
        // An absent key reads as true, so a flag stays on until putBoolean2 or setBoolean stores
        // false.
        return requirePreferences(context).getBoolean(key, true);
    }
    
    public static void putBoolean2(Context context, String key, boolean value) {
        requirePreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Reads the key that saveLoginPlatform writes, giving "" when no login platform has been
     * saved.
     */
    public static String getPlatform(Context context) {
        return getString(context, PLATFORM, "");
    }

    public static void saveLoginPlatform(Context context, String platform) {
        requirePreferences(context).edit().putString(PLATFORM, platform)
        .commit();
    }

    /**
     * setInt, put and putIntByKey all store an int under the given key in exactly the same way.
     */
    public static void setInt(Context context, String key, int value) {
        requirePreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * A missing key reads as 0 here; getIntOrTwo is the same lookup defaulting to 2.
     */
    public static int getIntOrZero(Context context, String key) {
        return requirePreferences(context).getInt(key, 0);
    }

    /**
     * A null argument is ignored and stored values stay untouched. Null or empty strings are
     * stored as "", so getUserInfo reads them back the same as an unset key. UID is not written
     * here.
     */
    public static void saveUserInfo(Context context, UserInfoResultData userinfo) {
        if (userinfo == null) {
            return;
        }
        SharedPreferences.Editor editor = requirePreferences(context).edit();
        editor.putString(NICK_NAME, TextUtils.isEmpty(userinfo.getNickname()) ? "" : userinfo.getNickname());
        editor.putString(SIGNATURE, TextUtils.isEmpty(userinfo.getSignature()) ? "" : userinfo.getSignature());
        editor.putString(AVATAR, TextUtils.isEmpty(userinfo.getAvatar()) ? "" : userinfo.getAvatar());
        editor.putString(ADDRESS, TextUtils.isEmpty(userinfo.getLocation()) ? "" : userinfo.getLocation());
        editor.putString(BABY_NICKNAME, TextUtils.isEmpty(userinfo.getBabyNickname()) ? "" : userinfo.getBabyNickname());
        editor.putString(USER_ID, TextUtils.isEmpty(userinfo.getUserId()) ? "" : userinfo.getUserId());
        editor.putInt(FOLLOW_NUMBER, userinfo.getFollowNumber());
        editor.putInt(FANS_NUMBER, userinfo.getFansNumber());
        editor.putString(MOBILE, TextUtils.isEmpty(userinfo.getMobile()) ? "" : userinfo.getMobile());
        editor.putInt(IS_THIRD_PARTY_LOGIN, userinfo.getIsThirdPartyLogin());
        // Unlike the fields above, the theme picture skips the empty check and is stored exactly
        // as the getter returns it.
        editor.putString(BABY_TIME_THEME, userinfo.getBadyTimeThemePic());
        
        editor.putString(BABY_BIRTHDAY, TextUtils.isEmpty(userinfo.getBabyBirthday()) ? "" : userinfo.getBabyBirthday());

        // A null sex leaves the stored BABY_SEX unchanged. Any value other than "1" or "2" is
        // replaced by "1", on the passed object as well; for example, "0" or "" is saved as "1".
        if (userinfo.getBabySex() != null) {
        	if (!userinfo.getBabySex().equals("1") && !userinfo.getBabySex().equals("2")) {
        		userinfo.setBabySex("1");
			}
        	editor.putString(BABY_SEX, userinfo.getBabySex());
		}
        
        editor.putInt(HAS_REVIEWS_RECORDS,userinfo.getHasReviewsRecords());
        // Nothing is stored until this single commit, so all the fields above are written
        // together.
        editor.commit();
    }
   /**
    * 保存刚添加的宝宝信息
    * @param context
    * @param sex
    * @param birthday
    */
    public static void saveBabyInfo(Context context, String sex,
    		String birthday) {
    	// Overwrites both baby fields even with empty values, and an empty value then makes
    	// hasBabyInfo return false.
    	SharedPreferences.Editor editor = requirePreferences(context).edit();
    	editor.putString(AppPreferences.BABY_BIRTHDAY, birthday);
    	editor.putString(AppPreferences.BABY_SEX, sex);
    	editor.commit();
    }
    /**
     * 修改宝宝生日
     * @param context
     * @param birthday
     */
    public static void setBabyBirthday(Context context, String birthday) {
    	SharedPreferences.Editor editor = requirePreferences(context).edit();
    	editor.putString(AppPreferences.BABY_BIRTHDAY, birthday);
    	editor.commit();
    }
    /**
     * 是否有宝宝信息
     * @param context 
     * @return
     */
    public static boolean hasBabyInfo(Context context){
    	// Baby info counts as present only when both sex and birthday are non-empty; sex "1" with
    	// birthday "" gives false.
    	String sex = requirePreferences(context).getString(AppPreferences.BABY_SEX, "");
    	String birthday = requirePreferences(context).getString(AppPreferences.BABY_BIRTHDAY, "");
    	if (TextUtils.isEmpty(sex) || TextUtils.isEmpty(birthday)) {
			return false;
		}else{
			return true;
		}
    }

    /**
     * Builds a fresh model from stored values, using "" or 0 for any missing key, so callers get a
     * non-null result even right after clearUserInfo.
     */
    public static UserInfoModel getUserInfo(Context context) {
        SharedPreferences prefs = requirePreferences(context);
        UserInfoModel user = new UserInfoModel();
        // UID is written only by saveUid, not by saveUserInfo, so it can be set while the profile
        // fields are still empty.
        user.setUid(prefs.getString(UID, ""));
        user.setNickname(prefs.getString(NICK_NAME, ""));
        user.setSignature(prefs.getString(SIGNATURE, ""));
        user.setAvatar(prefs.getString(AVATAR, ""));
        user.setLocation(prefs.getString(ADDRESS, ""));
        user.setBabyNickname(prefs.getString(BABY_NICKNAME, ""));
        user.setBabyBirthday(prefs.getString(BABY_BIRTHDAY, ""));
        user.setBabySex(prefs.getString(BABY_SEX, ""));
        user.setUserId(prefs.getString(USER_ID, ""));
        user.setFansNumber(prefs.getInt(FANS_NUMBER, 0));
        user.setFollowNumber(prefs.getInt(FOLLOW_NUMBER, 0));
        user.setIsThirdPartyLogin(prefs.getInt(IS_THIRD_PARTY_LOGIN, 0));
        user.setMobile(prefs.getString(MOBILE, ""));
        user.setBadyTimeThemePic(prefs.getString(BABY_TIME_THEME, ""));
        user.setHasReviewsRecords(prefs.getInt(HAS_REVIEWS_RECORDS,0));
        return user;
    }
    /**
     * 判断用户信息是不是完成
     * @param context
     * @return false 为未完成，true为完成
     */
    public static Boolean isUserInfoComplete(Context context) {
    	// Completeness requires nickname, baby nickname, baby birthday, baby sex and mobile to all
    	// be non-empty; uid, signature, avatar and location are not checked.
    	UserInfoModel user = getUserInfo(context);
    	if (TextUtils.isEmpty(user.getNickname())) {
    		return false;
    	}
    	if (TextUtils.isEmpty(user.getBabyNickname())) {
    		return false;
    	}
    	if (TextUtils.isEmpty(user.getBabyBirthday())) {
    		return false;
    	}
    	if (TextUtils.isEmpty(user.getBabySex())) {
    		return false;
    	}
    	if (TextUtils.isEmpty(user.getMobile())) {
    		return false;
    	}
    	return true;
    }

    /**
     * Resets the login state: uid and the skip-verify value become "", the completion flag is set
     * to true, and the profile keys are rewritten from a newly created result object. The platform
     * and upload-token keys are left as they are.
     */
    public static void clearUserInfo(Context context) {
        saveUid(context,"");
        saveNoVerifyMobile(context, "");
    	putBoolean2(context, AppPreferences.COMPLETE_USER_INFO, true);
        saveUserInfo(context, new UserInfoResultData());
    }

    public static int getIntOrTwo(Context context, String key) {
        return requirePreferences(context).getInt(key, 2);
    }

  
    public static void putIntByKey(Context context, String key, int value) {
        requirePreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * Joins entries in order with the separator between them and none at the end, so ["a","b"] is
     * stored as "a@#a#bb" and an empty list stores "".
     */
    private static void saveHistory(Context context, String key,List<String> list) {
    	SharedPreferences prefs = requirePreferences(context);
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() -1) {
				sb.append(USER_HISTORY_SEPARATOR);
			}
		}
    	String temp = sb.toString();
    	prefs.edit().putString(key, temp).commit();
    }
    
    public static void saveThreadHistory(Context context,List<String> list) {
    	saveHistory(context, THREAD_HISTORY, list);
    }
    
    public static void saveUserHistory(Context context,List<String> list){
    	saveHistory(context, USER_HISTORY, list);
    }
    
    /**
     * Returns a new mutable list on each call; an absent or empty stored string gives an empty
     * list.
     */
    private static List<String> loadHistory(Context context,String key){
    	List<String> list = new ArrayList<String>();
    	SharedPreferences prefs = requirePreferences(context);
    	String data = prefs.getString(key, "");
    	if (!TextUtils.isEmpty(data)) {
    		// split takes a regular expression, and this separator has no special characters, so
    		// it matches literally; "a@#a#bb" yields ["a","b"].
    		String[] temp = data.split(USER_HISTORY_SEPARATOR);
			for (String string : temp) {
				list.add(string);
			}
		}
    	
    	return list;
    }
    
    public static List<String> getThreadHistory(Context context){
    	return loadHistory(context, THREAD_HISTORY);
    }
    
    public static List<String> getUserHistory(Context context){
    	return loadHistory(context, USER_HISTORY);
    }

	/**
	 * 返回开关状态 本地目前默认全开
	 * @param context
	 * @return
	 */
	public static boolean getSwitch(Context context, String key) {
    	// Same default as getFlag: a switch that was never saved reads as on.
    	return requirePreferences(context).getBoolean(key, true);
    }

	/**
     * 保存开关状态
     * 
     * @param context
     */
    public static void setBoolean(Context context, String key, boolean open) {
    	requirePreferences(context).edit().putBoolean(key, open).commit();
    }
    /**
     * 保存上传token和期限。
     * @param context
     */
    public static void  saveUploadToken(Context context,UploadTokenResultData uploadToken){
    	// A null token leaves any stored token and deadline in place.
    	if (uploadToken == null) {
			return;
		}
    	SharedPreferences prefs = requirePreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// getUploadToken later parses the deadline with Long.decode as epoch seconds, so it must
		// be a decimal, hex or octal number for the token to be returned.
		editor.putString(UPLOAD_TOKEN, uploadToken.token);
		editor.putString(UPLOAD_TOKEN_DEADLINE, uploadToken.deadline);
		editor.commit();
    }
    /**
     * 取得上传token，如果过期，删除已存的数据。
     * @param context
     * @return
     */
	public static UploadTokenResultData getUploadToken(Context context) {
		
		// Always builds a new object, but returns it only when a token is stored and its deadline
		// has not passed; otherwise it returns null.
		UploadTokenResultData uploadToken = new UploadTokenResultData();
		SharedPreferences prefs = requirePreferences(context);
		uploadToken.token = prefs.getString(UPLOAD_TOKEN, "");
		uploadToken.deadline = prefs.getString(UPLOAD_TOKEN_DEADLINE, "");

		if (!TextUtils.isEmpty(uploadToken.token)) {
			try {
				// Uses seconds to match the deadline. For example, now 1000 with deadline "900"
				// counts as expired and both keys are removed. Equal values still count as valid
				// because the test is strictly greater.
				long time = System.currentTimeMillis() / 1000;
				if (time > Long.decode(uploadToken.deadline)) {
					// 过期
					prefs.edit().remove(UPLOAD_TOKEN).commit();
					prefs.edit().remove(UPLOAD_TOKEN_DEADLINE).commit();
					return null;
				} else {
					return uploadToken;
				}
			} catch (NumberFormatException e) {
				// An unparsable deadline, including an empty one, is treated like an expired
				// token: both keys are removed and null is returned.
				e.printStackTrace();
				prefs.edit().remove(UPLOAD_TOKEN).commit();
				prefs.edit().remove(UPLOAD_TOKEN_DEADLINE).commit();
				return null;
			}
		}
		// Reached when no token is stored; in that case the deadline key is neither checked nor
		// cleared.
		return null;
	}
}
