/*
 * Small helpers that derive the baby's sex and age in months from the stored profile or a given
 * date, format byte counts, read the app's version name and read a stream fully into a String.
 * Ages are counted in whole 30-day blocks from the birthday to the current time.
 */
package com.android.senba.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.senba.model.UserInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PublicUtil {
	/**
	 * 获取宝宝的性别
	 *
	 * @param context
	 * @return
	 */
	public static int getSex(Context context) {
		UserInfoModel userInfo = Prefs.getUserInfoModel(context);
		// An empty stored sex counts as 1. Otherwise the stored string is parsed, and saveUserInfo
		// keeps that string to "1" or "2".
		return TextUtils.isEmpty(userInfo.getBabySex()) ? 1: Integer
				.parseInt(userInfo.getBabySex());
	}

	/**
	 * Returns -1 when no birthday is stored or it cannot be parsed as yyyyMMdd. Otherwise it
	 * returns the 1-based month: a baby 45 days old gives 45/30+1 = 2, and a newborn gives 1.
	 */
	public static int getBirthMonth(Context context) {
		UserInfoModel userInfo = Prefs.getUserInfoModel(context);
		int birthMonth=0;
		if(TextUtils.isEmpty(userInfo.getBabyBirthday())){
			birthMonth=-1;
		}else {
		Date birthDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			birthDate = format.parse(userInfo.getBabyBirthday());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (birthDate == null) {
			// 生日无法解析时按未设置处理
			return -1;
		}
		Calendar nowTime = Calendar.getInstance();
		Date today = nowTime.getTime();
		long month = ((today.getTime() - birthDate.getTime()) / 86400000)/30+1;
			birthMonth = (int) month;
		}
		return birthMonth;
	}

    /**
     * 返回内存大小信息(String)
     *
     * @param quota
     * @return
     */
    public static String memorySize2String(long quota) {
        String str = "";
        long l = 0;
        // Each unit is truncated, not rounded: 1536 gives "1KB" and 1048575 gives "1023KB". Values
        // of 1024^4 or more match no branch and return an empty string.
        if (quota < (1024)) {
            str = quota + "B";
        } else if (quota < (1024 * 1024)) {
            l = quota / (1024);
            str = l + "KB";
        } else if (quota < (1024 * 1024 * 1024)) {
            l = ((quota / (1024)) / (1024));
            str = l + "MB";
        } else if (quota < (1024L * 1024 * 1024 * 1024)) {
            l = (((quota / (1024)) / (1024)) / (1024));
            str = l + "GB";
        }
        return str;
    }
    static final int BUFFER_SIZE = 4096;
    public static String getVersionName(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info == null ? "1.0" : info.versionName;
    }
    public static String InputStreamTOString(InputStream in,String encoding)throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        // Reads until end of stream in 4096-byte chunks. The stream is not closed here.
        while((count = in.read(data,0,BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);

        return new String(outStream.toByteArray(),encoding);
    }

	/**
	 * 得到宝宝月份
	 * @param context
	 * @param birthDate
     * @return
     */
	public static int getBirthMonth(Context context ,String birthDate){
		int birthMonth=0;
		if(TextUtils.isEmpty(birthDate)){
			birthMonth=0;
		}else {
			Date birthData = null;
			// Dashes are stripped, so both yyyy-MM-dd and yyyyMMdd are accepted.
			if (birthDate.contains("-")) {
				birthDate = birthDate.replace("-", "");
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			try {
				birthData = format.parse(birthDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar nowTime = Calendar.getInstance();
			long month=0;
			if(birthData!=null){
				Date today = nowTime.getTime();
				// Unlike the one-argument overload, this result is 0-based and floored at 0. For
				// example, 45 days gives 2-1 = 1, and a future date 70 days ahead gives -2+1 = -1,
				// which becomes 0. An unparseable date also yields 0.
				month = ((today.getTime() - birthData.getTime()) / 86400000)/30+1;
				if(month>0){
					month = month-1;
				}else{
					month =0;
				}
			}

			birthMonth = (int) (month);
		}
		return birthMonth;
	}
}
