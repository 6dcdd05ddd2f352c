// Stand-in for the XG push SDK's XGPushNotifactionCallback.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
