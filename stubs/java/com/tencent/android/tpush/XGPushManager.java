// Stand-in for the XG push SDK's XGPushManager: no push server is reached, so registration never answers and no notification arrives.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
    }
}
