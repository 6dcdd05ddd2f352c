/*
 * Typed wrappers over the app's default SharedPreferences, plus the key names for the uid, city,
 * VIP flag, user and baby profile, guide flags, timestamps and push-registration state. Every
 * write goes through edit() and commit(), so it is synchronous and returns only after the value is
 * stored. Reads fall back to fixed defaults: empty strings, 0 for VIP and history index, true for
 * guide flags, false for the image-update switch and PUSH_REGISTER_FAIL for push state. The
 * profile is written by saveUserInfo or saveDateSex and read back as a UserInfoModel.
 */
package com.android.senba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.resultdata.UserInfoResultData;

public class Prefs {
    // key
    public static final String CITY = "city";

    public static final String UID = "uid";
    public static final String T_PARTENT_HANDBOOK = "partentHandbookTimestamp";// 育儿手册，时间截
    public static final String T_TOY_PLAY = "toyPlayTimestamp";// 室内玩具，时间截
    public static final String T_BANNER = "bannerTimestamp";


    public static final String U_AVATAR = "avatar";// 用户头像
    /**
     * Stored as an int and read by IsVip, which defaults to 0.
     */
    public static final String U_IS_VIP = "isVip";// 是否是VIP 0：不是 1 :是
    public static final String U_LOCATION = "address";
    public static final String U_NICK_NAME = "nickName";
    public static final String U_SIGNATURE = "signature";
    public static final String U_BABYSEX="babySex";
    public static final String U_BABY_BIRTHDAY="babyBirthday";
    public static final String U_BABY_NICKNAME="babyNickname";

    public static final String GUIDE_START = "guideStart";//打开Welcome界面
    public static final String GUIDE_HOME = "guideHome";//Home引导页
    public static final String F_GUIDE_GALLERY = "guideGallery";//成长记录引导页面
    public static final String GUIDE_EVA_HOME = "guideEvaHome";//测评首页
    public static final String BABY_TIME_THEME = "babyTimeTheme";//宝宝时光主调

    public static final String T_CITY_LIST = "cityListTimestamp";
    public static final String S_UPDATEIMG_SWITCH = "updateImg";

    /**
     * Push-state keys hold PUSH_REGISTER_SUCCESS or PUSH_REGISTER_FAIL. An absent key reads as
     * PUSH_REGISTER_FAIL, so a fresh install or a cleared store counts as not registered.
     */
    public static final String PUSH_PHONE_HAS_REGISTER = "phoneRegisger";//推送是否注册手机号码成功
    public static final String PUSH_UID_HAS_REGISTER = "uidRegister";//推送是否注册UID成功
    public static final int PUSH_REGISTER_SUCCESS = 1; // 推送注册成功
    public static final int PUSH_REGISTER_FAIL= 2; // 推送注册失败

    /**
     * Double-checked lazy load of the default preferences. The first Context passed fixes the
     * instance, and contexts passed on later calls are ignored.
     */
    private static SharedPreferences getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (Prefs.class) {
                if (mInstance == null) {
                    mInstance = PreferenceManager
                            .getDefaultSharedPreferences(ctx);
                }
            }
        }
        return mInstance;
    }

    private static SharedPreferences mInstance = null;

    private static SharedPreferences get(Context ctx) {
        return getInstance(ctx);
    }

    public static String getUid(Context c) {
        String uid = get(c).getString(UID, "");
        return uid;
    }

    public static void saveUid(Context c, String uid) {
        SharedPreferences sp = get(c);
        sp.edit().putString(UID, uid).commit();
    }


    public static String getCity(Context c) {
        String uid = get(c).getString(CITY, "");
        return uid;
    }

    public static void saveCity(Context c, String city) {
        SharedPreferences sp = get(c);
        sp.edit().putString(CITY, city).commit();
    }

    public static int IsVip(Context c) {
        return get(c).getInt(U_IS_VIP, 0);
    }

    public static void setIsVip(Context c, int isVip) {
        SharedPreferences sp = get(c);
        sp.edit().putInt(U_IS_VIP, isVip).commit();
    }

    /**
     * Generic string write for any key, such as the timestamp keys above. Read the value back with
     * getString using the same key.
     */
    public static void savaString(Context c, String key, String value) {
        SharedPreferences sp = get(c);
        sp.edit().putString(key, value).commit();
    }


    public static String getString(Context c, String key, String defaultValue) {
        SharedPreferences p = get(c);
        String value = p.getString(key, defaultValue);
        return value;
    }

    public static void savaInteger(Context c, String key, int value) {
        SharedPreferences sp = get(c);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * Returns a boxed Integer, but the result is never null because the stored or default int is
     * auto-boxed.
     */
    public static Integer getInteger(Context c, String key, int defaultValue) {
        SharedPreferences p = get(c);
        int value = p.getInt(key, defaultValue);
        return value;
    }

    /**
     * An absent key means the guide has not been shown yet, so every guide shows by default until
     * setNeedGuide(key, false) is called.
     */
    public static boolean isNeedGuide(Context c, String key) {
        boolean value = get(c).getBoolean(key, true);
        return value;
    }

    public static void setNeedGuide(Context c, String key,
                                    boolean value) {
        SharedPreferences sp = get(c);
        sp.edit().putBoolean(key, value).commit();
    }

    public static void saveHistoryIndex(Context c, String key, int value) {
        SharedPreferences sp = get(c);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * getInt throws ClassCastException if the key already holds a non-int value, so index keys
     * must not reuse string keys.
     */
    public static int getHistoryIndex(Context c, String key) {
        int value = get(c).getInt(key, 0);
        return value;
    }


    /**
     * 保存个人信息
     *
     * @param c
     * @param userInfoModel
     */
    public static void saveUserInfo(Context c, UserInfoResultData userInfoModel) {
        // A null model writes nothing. The nickname, signature, avatar, location, baby nickname
        // and birthday are written in one commit even when null, and in SharedPreferences a null
        // string removes the key.
        if (userInfoModel != null) {
            SharedPreferences sp = get(c);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(U_NICK_NAME, userInfoModel.getNickname());
            editor.putString(U_SIGNATURE, userInfoModel.getSignature());
            editor.putString(U_AVATAR, userInfoModel.getAvatar());
            editor.putString(U_LOCATION, userInfoModel.getLocation());
            editor.putString(U_BABY_NICKNAME,userInfoModel.getBabyNickname());
            editor.putString(U_BABY_BIRTHDAY,userInfoModel.getBabyBirthday());
            // A null sex leaves the previously stored sex untouched. Any value other than "1" or
            // "2", such as "0" or "male", becomes "1", and both the passed model and the stored
            // value change.
            if(userInfoModel.getBabySex()!=null){
                // 性别不是"1"或"2"时默认为"1"
                if((!userInfoModel.getBabySex().equals("1"))&&
                        (!userInfoModel.getBabySex().equals("2"))){
                    userInfoModel.setBabySex("1");
                }
                editor.putString(U_BABYSEX,userInfoModel.getBabySex());
            }
            editor.commit();
        }
    }

    /**
     * Writes sex and birthday in one commit with no format check, unlike saveUserInfo.
     */
    public static void saveDateSex(Context c,String sex,String birthDay){
        SharedPreferences sp = get(c);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(U_BABY_BIRTHDAY,birthDay);
        editor.putString(U_BABYSEX, sex);
        editor.commit();
    }

    /**
     * True only when both stored strings are non-empty. Their content is not checked.
     */
    public static boolean isCompleteDateAndSex(Context c){
        String sex  = get(c).getString(U_BABYSEX, "");
        String birthDay = get(c).getString(U_BABY_BIRTHDAY, "");
        if(TextUtils.isEmpty(sex)||TextUtils.isEmpty(birthDay)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 获取个人基本信息
     *
     * @param c
     * @return
     */
    public static UserInfoModel getUserInfoModel(Context c) {
        // Missing keys come back as empty strings, never null, so callers such as
        // PublicUtil.getSex can test them with TextUtils.isEmpty.
        SharedPreferences p = get(c);
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setUid(p.getString(UID, ""));
        userInfoModel.setNickname(p.getString(U_NICK_NAME, ""));
        userInfoModel.setSignature(p.getString(U_SIGNATURE, ""));
        userInfoModel.setAvatar(p.getString(U_AVATAR, ""));
        userInfoModel.setLocation(p.getString(U_LOCATION, ""));
        userInfoModel.setBabyNickname(p.getString(U_BABY_NICKNAME,""));
        userInfoModel.setBabyBirthday(p.getString(U_BABY_BIRTHDAY,""));
        userInfoModel.setBabySex(p.getString(U_BABYSEX,""));
        return userInfoModel;
    }

    public static boolean getSettingUpdateImgState(Context c) {
        return get(c).getBoolean(S_UPDATEIMG_SWITCH, false);
    }

    public static void setSettingUpdateImgState(Context c,
                                                boolean switchValue) {
        SharedPreferences p = get(c);
        p.edit().putBoolean(S_UPDATEIMG_SWITCH, switchValue).commit();
    }

    // 清空本地数据
    public static void clearPrefsData(Context c) {
        SharedPreferences preferences = get(c);
        // Removes every key in the default preferences, not only the keys named in this class.
        preferences.edit().clear().commit();
    }

    public static int getRegisterPushState(Context c,String key){
        return get(c).getInt(key,PUSH_REGISTER_FAIL);
    }
    public static void setRegisterPushState(Context c,String key,int value){
        SharedPreferences p = get(c);
        p.edit().putInt(key,value).commit();
    }
}
