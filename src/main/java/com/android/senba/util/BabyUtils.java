/*
 * Static helpers for a baby-tracking app: ages derived from the birthday in the stored user info,
 * text formatting for durations, sizes, speeds and dates, comma-joined image model lists, SHA-1
 * digests, stream reading, and a few Android lookups and activity launches. The class holds no
 * state beyond constants. Each birthday-based method re-reads the user info from AppPreferences on
 * every call. Within this class that birthday is handled as a compact yyyyMMdd string, for example
 * by formatBabyAgeSpan and formatBirthdayString.
 */
package com.android.senba.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.activity.usercenter.VerifyMoblieActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.ImageModel;
import com.android.senba.model.UserInfoModel;
import com.android.senbalib.util.InputMethodUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BabyUtils {

    /**
     * Falls back to code 1 when no sex is stored; a non-numeric stored code makes Integer.parseInt
     * throw NumberFormatException, which is not caught here.
     */
    public static int getBabySex(Context context) {
        UserInfoModel userInfo = AppPreferences.getUserInfo(context);
        return TextUtils.isEmpty(userInfo.getBabySex()) ? 1 : Integer.parseInt(userInfo
                .getBabySex()); // 1:boy 2:girl
    }

    public static int getBabyAgeDays(Context context) {
        UserInfoModel userInfo = AppPreferences.getUserInfo(context);
        // Returns 0 when no birthday is stored; otherwise it passes through whatever
        // DateUtil.monthsBetween gives from the parsed birthday to the current moment.
        return TextUtils.isEmpty(userInfo.getBabyBirthday()) ? 0 : DateUtil
                .monthsBetween(
                        DateUtil.parseCompactDate(userInfo.getBabyBirthday()), Calendar
                                .getInstance().getTime());
    }

    public static int getBabyAgeDaysOn(Context context, String date) {
        UserInfoModel userInfo = AppPreferences.getUserInfo(context);
        // Same as getBabyAgeDays, but it ends at a day given as yyyy-MM-dd text, such as
        // "2015-03-10", instead of now.
        return TextUtils.isEmpty(userInfo.getBabyBirthday()) ? 0 : DateUtil
                .monthsBetween(
                        DateUtil.parseCompactDate(userInfo.getBabyBirthday()),
                        DateUtil.parseDateWithFormat(date, "yyyy-MM-dd"));
    }

    public static int getBabyAgeDaysAt(Context context, Date date) {
        UserInfoModel userInfo = AppPreferences.getUserInfo(context);
        // Variant taking an already parsed Date as the end point; the birthday is still parsed
        // from preferences on each call.
        return TextUtils.isEmpty(userInfo.getBabyBirthday()) ? 0 : DateUtil
                .monthsBetween(DateUtil.parseCompactDate(userInfo.getBabyBirthday()), date);
    }

    public static String formatDuration(String durationString) {
        String result = "";
        if (!TextUtils.isEmpty(durationString)) {
            int duration = 0;
            try {
                // The int cast drops fractional seconds, so "90.9" becomes 90 and formats as
                // 01:30". Unparsable text returns "" just as empty input does.
                duration = (int) Float.parseFloat(durationString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return result;
            }

            int hour = 0;
            int minute = 0;
            int secend = 0;
            StringBuffer sb = new StringBuffer();
            // Trace for 3725: hour 1, minute 2, second 5, giving 01:02:05". A zero field is
            // skipped entirely, so 3605 gives 01:05". Seconds are always printed with two digits.
            if (duration >= 3600) {
                hour = duration / 60 / 60;
            }
            if (duration >= 60) {
                minute = duration / 60 % 60;
            }
            secend = duration % 60;
            if (hour > 0) {
                if (hour < 10) {
                    sb.append("0");
                }
                sb.append(hour).append(":");
            }
            if (minute > 0) {
                if (minute < 10) {
                    sb.append("0");
                }
                sb.append(minute).append(":");
            }
            if (secend < 10) {
                sb.append("0");
            }
            sb.append(secend).append("\"");
            result = sb.toString();
        }
        return result;
    }

    public static String formatBabyAgeSpan(Context context, String startTimeString) {
        String result = null;
        // Expects "month/day" without a year, such as "3/10". Returns null for empty input, for
        // text without exactly two slash-separated parts, or when no birthday is stored. If
        // parsing throws partway, the text built so far is returned.
        if (!TextUtils.isEmpty(startTimeString)) {
            String[] datas = startTimeString.split("/");
            if (datas.length == 2) {
                StringBuffer sb = new StringBuffer();
                UserInfoModel userInfo = AppPreferences.getUserInfo(context);
                if (!TextUtils.isEmpty(userInfo.getBabyBirthday())) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date birthday = sdf.parse(userInfo.getBabyBirthday());
                        int birthYear = birthday.getYear() + 1900;
                        int birthMonth = birthday.getMonth() + 1;
                        int birthDay = birthday.getDate();

                        int currentYear = DateUtil.getCurrentYear();
                        int startMonth = Integer.parseInt(datas[0]);
                        int startDay = Integer.parseInt(datas[1]);

                        // The year is inferred: a start month later than the current month is
                        // taken to be in the previous year. This check uses the month as given,
                        // before any borrowing below.
                        if (startMonth > DateUtil.getCurrentMonth()) {
                            currentYear -= 1;
                        }

                        int resultmonth = 0;
                        int resultDay = 0;
                        if (startDay >= birthDay) {
                            resultDay = startDay - birthDay;
                        } else {
                            // borrow the days of the previous month
                            startMonth -= 1;
                            // Birthday 20150120 and "3/10" in 2015: 10 < 20, so startMonth becomes
                            // 2 and resultDay is 10 - 20 plus getMaxDayOfMonth(2). If that gives
                            // 28, resultDay is 18, resultmonth is 1, and the label is 1个月+18天.
                            resultDay = (startDay - birthDay)
                                    + DateUtil.getMaxDayOfMonth(startMonth);
                        }
                        resultmonth = ((currentYear - birthYear) * 12) + (startMonth - birthMonth);

                        // When the start falls in the month just before the birth month, one more
                        // month of days is subtracted. This drives resultDay to zero or below, and
                        // the printing step shows 0天 for a negative count.
                        if (resultmonth == -1) {
                            resultDay += resultmonth * DateUtil.getMaxDayOfMonth(startMonth);
                        }

                        // Months appear only when positive and days only when non-zero, so a start
                        // on the birth day of the same month yields an empty string.
                        if (resultmonth > 0) {
                            sb.append(resultmonth).append("个月");
                        }
                        if (resultmonth > 0 && resultDay > 0) {
                            sb.append("+");
                        }
                        if (resultDay != 0) {
                            sb.append(resultDay < 0 ? 0 : resultDay).append("天");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result = sb.toString();
                }
            }
        }
        return result;
    }

    public static String formatBabyAgeOn(Context context, Date startTime) {
        String result = null;
        // Unlike formatBabyAgeSpan, the start is a full Date, so no year has to be inferred. A
        // null start or a missing birthday returns null, and a parse failure returns the text
        // built so far.
        if (startTime != null) {
            StringBuffer sb = new StringBuffer();
            UserInfoModel userInfo = AppPreferences.getUserInfo(context);
            if (!TextUtils.isEmpty(userInfo.getBabyBirthday())) {
                try {
                    Date birthDate = DateUtil.parseCompactDate(userInfo.getBabyBirthday());
                    Calendar startCalendar = Calendar.getInstance();
                    Calendar birthCalendar = Calendar.getInstance();
                    startCalendar.setTime(startTime);
                    birthCalendar.setTime(birthDate);

                    // Counts months across years; for example, a birth in Jan 2015 and a start in
                    // Mar 2016 give 12 + 2 = 14. It is reduced by one below when the start's day
                    // of month is earlier than the birth day, because that month is not yet
                    // complete.
                    int year = (startCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR)) * 12;
                    int month = (startCalendar.get(Calendar.MONTH) - birthCalendar
                            .get(Calendar.MONTH));

                    if (startCalendar.get(Calendar.DAY_OF_MONTH) < birthCalendar
                            .get(Calendar.DAY_OF_MONTH)) {
                        month -= 1;
                    }

                    int totalMonth = year + month;
                    // A start before the birth date gives negative months; clamping them to 0
                    // keeps the months part out of the label.
                    if (totalMonth < 0) {
                        totalMonth = 0;
                    }
                    // flag records whether a months part was written, so the + separator appears
                    // only between months and days.
                    boolean flag = false;
                    if (totalMonth > 0) {
                        sb.append(totalMonth).append("个月");
                        flag = true;
                    }

                    // Days past the last full month. If birth is on the 20th of January and start
                    // on the 10th of March, this gives 1 month. The days are 28 (February) - 20 + 10
                    // = 18, giving "1个月+18天".
                    if (startCalendar.get(Calendar.DAY_OF_MONTH) > birthCalendar
                            .get(Calendar.DAY_OF_MONTH)) {
                        sb.append(flag ? "+" : "");
                        sb.append(
                                startCalendar.get(Calendar.DAY_OF_MONTH)
                                        - birthCalendar.get(Calendar.DAY_OF_MONTH)).append("天");
                    } else if (startCalendar.get(Calendar.DAY_OF_MONTH) < birthCalendar
                            .get(Calendar.DAY_OF_MONTH)) {
                        sb.append(flag ? "+" : "");
                        // The borrowed month length is that of the month before the start date
                        // (month 0 is December of the year before).
                        sb.append(
                                DateUtil.getDaysInMonth(startCalendar.get(Calendar.YEAR),
                                        startCalendar.get(Calendar.MONTH))
                                        - birthCalendar.get(Calendar.DAY_OF_MONTH)
                                        + startCalendar.get(Calendar.DAY_OF_MONTH)).append("天");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = sb.toString();
            }
        }
        return result;
    }

    public static String joinImageModels(List<ImageModel> images) {
        // Each model is written with its own toString and joined by commas, with no trailing
        // comma. A null or empty list yields "".
        String result = "";
        StringBuffer sb = new StringBuffer();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                sb.append(images.get(i).toString());
                if (i < images.size() - 1) {
                    sb.append(",");
                }
            }
            result = sb.toString();
        }

        return result;
    }

    public static List<ImageModel> parseImageModels(String imageModeString) {
        // Inverse of joinImageModels: it splits on commas and builds each model with
        // ImageModel.createImageModel. Empty or null input returns null rather than an empty list,
        // so callers must check for null.
        List<ImageModel> result = null;
        if (!TextUtils.isEmpty(imageModeString)) {
            result = new ArrayList<ImageModel>();
            String[] imagsModel = imageModeString.split(",");
            for (String imageString : imagsModel) {
                result.add(ImageModel.createImageModel(imageString));
            }
        }
        return result;
    }

    /**
     * Binary units: KB is 1024, MB is 1,048,576 and GB is 1,073,741,824, which still fits in an
     * int.
     */
    private static final int KB = 1024;
    private static final int MB = KB * KB;
    private static final int GB = MB * KB;
    private static final int ZERO = 0;
    private static final int MS_PER_SECOND = 1000;
    private static final int MS_PER_MINUTE = MS_PER_SECOND * 60;
    /**
     * MS_PER_HOUR works out to 3,600,000.
     */
    private static final int MS_PER_HOUR = MS_PER_MINUTE * 60;

    public static String formatByteSize(long size) {

        StringBuilder sb = new StringBuilder();

        // Each upper bound is inclusive, so exactly 1,048,576 bytes shows as "1024.00 KB", while
        // 1536 bytes shows as "1.50 KB".
        if (size < KB) {
            sb.append(formatScaled(size, 1)).append(" B");
        } else if (size <= MB) {
            sb.append(formatScaled(size, KB)).append(" KB");
        } else if (size <= GB) {
            sb.append(formatScaled(size, MB)).append(" MB");
        } else if (size <= (long) GB * KB) {
            sb.append(formatScaled(size, GB)).append(" GB");
        } else {
            sb.append(formatScaled(size, ZERO)).append(" PB");
        }

        return sb.toString();
    }

    public static String formatElapsedMillis(long delta) {

        // Splits milliseconds into hours, minutes, seconds and leftover ms, skipping any zero unit
        // except ms. For example, 3,723,004 gives "1h 2m 3s 4ms ", 3,600,500 gives "1h 500ms " and
        // 0 gives "0ms ". The output keeps a trailing space.
        StringBuilder sb = new StringBuilder();

        if (delta / MS_PER_HOUR > 0) {
            sb.append(delta / MS_PER_HOUR).append("h ");
            // Subtracting the whole hours leaves only the remainder, so the minute step sees less
            // than one hour.
            delta = delta - ((delta / MS_PER_HOUR) * MS_PER_HOUR);
        }

        if (delta / MS_PER_MINUTE > 0) {
            sb.append(delta / MS_PER_MINUTE).append("m ");
            delta = delta - ((delta / MS_PER_MINUTE) * MS_PER_MINUTE);
        }

        if (delta / MS_PER_SECOND > 0) {
            sb.append(delta / MS_PER_SECOND).append("s ");
            delta = delta - ((delta / MS_PER_SECOND) * MS_PER_SECOND);
        }

        sb.append(delta).append("ms ");

        return sb.toString();
    }

    public static String formatScaled(final long value, int scale) {
        // Multiplying by 1.0 forces floating-point division. The result has two decimals in the
        // default locale's format, so formatScaled(1536, 1024) is "1.50", or "1,50" where commas
        // are the decimal mark.
        return String.format(Locale.getDefault(), "%.2f", value * 1.0 / scale);
    }

    public static String formatSpeed(double totalBytes, double totalTime) {
        // Treats totalTime as milliseconds: bytes * 1000 / time gives bytes per second, and
        // dividing by 1024 gives KB/s.
        double rate = (totalBytes * 1000 / totalTime / 1024);
        String formatedRateKB = String.format(Locale.getDefault(), "%.2f KB/s", rate);
        String formatedRateMB = String.format(Locale.getDefault(), "%.2f MB/s", rate / 1024);
        int rateInt = (int) rate;
        // For example, 2,097,152 bytes in 1000 ms is 2048 KB/s and returns "2.00 MB/s". A rate of
        // exactly 1024 stays in KB because the test is strict and uses the truncated value.
        if (rateInt > KB) {
            return formatedRateMB;
        }
        return formatedRateKB;
    }

    public static byte[] sha1Bytes(String inStr) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        // Encodes the text as UTF-8 and returns the raw 20-byte SHA-1 digest, not a hex string; a
        // null inStr throws NullPointerException.
        byte[] input = inStr.getBytes("utf-8");
        MessageDigest md = MessageDigest.getInstance("sha1");
        return md.digest(input);
    }

    /**
     * 读取版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, "1.0" is returned in place of the real version name.
        if (packageInfo == null) {
            return "1.0";
        }

        return packageInfo.versionName;
    }

    static final int BUFFER_SIZE = 4096;

    public static String readStreamAsString(InputStream in, String charset) throws Exception {
        // Reads to end of stream in 4096-byte chunks and keeps every byte in memory. It then
        // decodes all of them at once, so a multi-byte character split across chunks still decodes
        // correctly. The stream is not closed here; the caller remains responsible for it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
            bos.write(data, 0, count);

        data = bos.toByteArray();
        return new String(data, charset);
    }

    public static String formatBirthdayString(Context context, String birthday) {
        String result = "";
        // Turns "20150120" into "2015-01-20", ignoring characters after the eighth. Empty input
        // gives the placeholder string, and one to seven characters give "".
        if (TextUtils.isEmpty(birthday)) {
            result = ResourceUtils.getString2(context,
                    R.string.edit_user_info_default_null);
        } else if (birthday.length() >= 8) {
            result = birthday.subSequence(0, 4) + "-"
                    + birthday.substring(4, 6) + "-"
                    + birthday.subSequence(6, 8);
        }

        return result;
    }

    public static long parseTimeMillis(String time, String formartString) {
        // Returns 0 when parsing fails, which a caller cannot tell apart from the epoch instant.
        // An invalid pattern throws IllegalArgumentException here, outside the catch.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formartString);
        Date date;
        long time_long = 0;
        try {
            date = dateFormat.parse(time);
            time_long = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time_long;
    }

    public static String formatTimeMillis(long timeMils, String formartString) {
        String result = "";
        // Any failure, including an invalid pattern, is caught and yields "".
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formartString);
            result = dateFormat.format(new Date(timeMils));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDate(Date date, String formartString) {
        String result = "";
        // A null date makes format throw, which is caught, so the result is "".
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formartString);
            result = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String reformatDate(String currentTime, String currentFormatString,
            String targetFormatString) {
        String result = "";
        // Parses with one pattern and prints with another; "2015-01-20" from yyyy-MM-dd to
        // yyyyMMdd gives "20150120". Any parse or pattern error yields "".
        try {
            SimpleDateFormat currentFormat = new SimpleDateFormat(currentFormatString);
            SimpleDateFormat targetFormat = new SimpleDateFormat(targetFormatString);
            result = targetFormat.format(currentFormat.parse(currentTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getUnderscoreMiddle(Context context, String sourceString) {
        // Returns the middle piece only when the text splits into exactly three parts, as "a_b_c"
        // gives "b". "a_b", "a_b_c_d" and "a__c" keep the placeholder. split drops trailing empty
        // parts, so "a_b_" also keeps it.
        String result = ResourceUtils.getString2(context,
                R.string.edit_user_info_default_null);
        if (!TextUtils.isEmpty(sourceString)) {
            String[] resultarr = sourceString.split("_");
            if (resultarr != null && resultarr.length == 3) {
                if (!TextUtils.isEmpty(resultarr[1])) {
                    result = resultarr[1];
                }
            }
        }
        return result;
    }

    public static String getSexLabel(Context context, String code) {
        // Maps the same codes getBabySex parses; any other non-empty code is returned unchanged.
        String result = code;
        if (TextUtils.isEmpty(code)) {
            result = ResourceUtils.getString2(context,
                    R.string.edit_user_info_default_null);
        } else if (code.equals("1")) {
            result = ResourceUtils.getString2(context, R.string.userinfo_boy);
        } else if (code.equals("2")) {
            result = ResourceUtils.getString2(context, R.string.userinfo_girl);
        }
        return result;
    }

    /**
     * 启动验证界面，intentData为传递过来的bundle内容
     */
    public static void startVerifyActivity(Context context, Class<?> toClass, Bundle bundle) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity. toClass travels as
        // a Serializable extra, and bundle travels under intentData, alongside the fixed function
        // value.
        Intent intent = new Intent();
        intent.setClass(context, VerifyMoblieActivity.class);
        intent.putExtra("toClass", toClass);
        intent.putExtra("intentData", bundle);
        intent.putExtra("function", "getAuthority");
        context.startActivity(intent);
    }

    /**
     * 验证结果将在当前activity的onActivityResult中通过requestCode获得
     */
    public static void startVerifyActivityForResult(Activity activity, int requestCode) {
        // Unlike startVerifyActivity, no target class or bundle is passed, only the function
        // extra.
        Intent intent = new Intent();
        intent.setClass(activity, VerifyMoblieActivity.class);
        intent.putExtra("function", "getAuthority");
        activity.startActivityForResult(intent, requestCode);
    }

    private final static String DEFAULT_BABY_TIME_PREFIX = "baby_time_default";

    public static int getDefaultBabyDrawableId(Context context, String suffixName) {
        int result = 0;
        StringBuffer sb = new StringBuffer();
        // A suffix "_1" looks up drawable baby_time_default_1. getIdentifier returns 0 when no
        // such drawable exists, so 0 means not found.
        sb.append(DEFAULT_BABY_TIME_PREFIX).append(suffixName);
        result = context.getResources().getIdentifier(sb.toString(), "drawable",
                context.getPackageName());
        return result;
    }

    /**
     * 检测某个任务是否已经在task中
     */
    public static boolean isActivityInTask(Context context, Class<?> targetClass) {
        Intent intent = new Intent(context, targetClass);
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        // If no activity resolves for targetClass, the method returns false without querying
        // tasks.
        if (component != null) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Only up to 30 tasks are scanned, and only each task's base activity is compared, so
            // an activity above a task's root does not count.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(30);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                if (runningTaskInfo.baseActivity.equals(component)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断应用进程是否处于后台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo pi : pis) {
            if (pi.processName.equals(context.getPackageName())) {
                // Only the exact IMPORTANCE_BACKGROUND level counts as background; any other
                // level, or no process named after the package, returns false.
                return pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    /**
     * 根据文件名后标识的高宽计算图片高度的像素值
     */
    public static int calculateScaledHeight(Context context, String imageName, int currentWidth) {
        int result = 0;
        try {
            // Takes the text from the last slash to the last dot: "images/photo-750-1334.jpg"
            // gives "/photo-750-1334", whose last two dash pieces become width 750 and height
            // 1334. At least three pieces are needed, so "/750-1334" leaves the width unset and
            // returns 0.
            String resolution = imageName.substring(imageName.lastIndexOf("/"),
                    imageName.lastIndexOf("."));
            String[] realResolution = new String[2];
            String[] resolutionArray = resolution.split("-");
            if (resolutionArray.length > 2) {
                realResolution[0] = resolutionArray[resolutionArray.length - 2];
                realResolution[1] = resolutionArray[resolutionArray.length - 1];
            }
            if (null != realResolution && !TextUtils.isEmpty(realResolution[0])) {
                int realWidth = 0;
                if (currentWidth > 0) {
                    realWidth = currentWidth;
                } else {
                    realWidth = InputMethodUtils.getScreenWidth(context);
                }
                // Keeps the aspect ratio: with currentWidth 375, 375 / 750 * 1334 = 667. A
                // currentWidth of 0 or less uses the screen width instead.
                result = (int) (realWidth / Float.parseFloat(realResolution[0])
                        * Integer.parseInt(realResolution[1]));
            }
        } catch (Exception e) {
            // -2 marks a name that could not be parsed, such as one with no slash or dot or with
            // non-numeric size pieces. This is distinct from 0, which means too few pieces.
            result = -2;
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    public static String formatSeconds(int second) {
        // Hours do not wrap at 24: 125 gives "02:05", 3725 gives "01:02:05" and 90000 gives
        // "25:00:00".
        int s = second % 60;
        int m = (second / 60) % 60;
        int h = (second / 60) / 60;

        if (h == 0) {
            return String.format("%02d:%02d", m, s);
        }
        return String.format("%02d:%02d:%02d", h, m, s);
    }
}
