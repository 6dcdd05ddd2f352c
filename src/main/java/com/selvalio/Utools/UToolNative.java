/*
 * Exposes version, date and package-name queries backed by a native library, plus a Java-side
 * package-name lookup.
 */
package com.selvalio.Utools;

import android.app.Activity;

public class UToolNative {

    public static final String TAG = "UToolNative";

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method can be called.
        System.loadLibrary("UCloudTool_Jni");
    }

    public String getPackageNameJava(Activity activity){
        return activity.getPackageName();
    }
    //Native Functions
    public native String  getPlayerVersion();

    public native String  getRecorderVersion();

    public native String  getPackageName(Activity activity);

    public native String getVersion();

    public native String getDate();

}//end class
