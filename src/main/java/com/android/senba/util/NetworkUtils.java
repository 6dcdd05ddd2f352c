/*
 * Static helpers that report whether the active network is connected and of which type, and that
 * supply device identifiers and the build's channel.
 */
package com.android.senba.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Network state and the device identifiers sent with every request.
 */
public class NetworkUtils {

    /**
     * Preference key for the install id; changing it makes existing installs create a new id.
     */
    private static final String KEY_UNIQUE_ID = "uniqueId";
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires both a connected state and the Wi-Fi type, so a Wi-Fi network that is still
        // connecting returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileConnected(context);
    }

    /**
     * Every connectivity check goes through here, so a missing ConnectivityManager or no active
     * network reads as not connected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The phone's device id where the app may read it, else the Android id.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            // A null or empty telephony id falls through to the Android id, just as a refused one
            // does.
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (SecurityException e) {
            // newer systems refuse the device id to ordinary apps
        }
        return getAndroidId(context);
    }

    /**
     * An id made once per install and kept in the preferences.
     */
    public static String getUniqueId(Context context) {
        String id = AppPreferences.getString(context, KEY_UNIQUE_ID, "");
        // The first call stores a fresh random UUID and later calls return that same value, until
        // the app's preferences are cleared.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            AppPreferences.putString(context, KEY_UNIQUE_ID, id);
        }
        return id;
    }

    /**
     * The distribution channel from the manifest's meta-data, or null.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A manifest with no meta-data, or without this key, yields null, as does a package
            // name the manager cannot find.
            return meta == null ? null : meta.getString(CHANNEL_META_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Bytes received so far by the app. */
    public static long getTrafficBytes(ApplicationInfo info) {
        // Returns the system's UNSUPPORTED value (-1) on devices that do not keep per-uid counts.
        return TrafficStats.getUidRxBytes(info.uid);
    }
}
