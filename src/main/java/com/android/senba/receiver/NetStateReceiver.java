/*
 * Starts PollRemindersService on every broadcast, then, for connectivity changes, labels the
 * network "mobile", "wifi" or "noNet" and posts a NetworkTypeHolder carrying that label on the
 * default EventBus.
 */
package com.android.senba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.senba.event.NetworkTypeHolder;
import com.android.senba.util.DataSyncManager;
import com.android.senba.util.Logger;
import com.android.senba.util.NetworkUtils;
import com.android.senba.service.BaseService;
import com.android.senba.service.PollRemindersService;

import de.greenrobot.event.EventBus;

public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the action check, so the service is started whatever the action.
        BaseService.start(context, PollRemindersService.class);
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            NetworkTypeHolder networkTypeHolder = new NetworkTypeHolder();
            if (NetworkUtils.isNetworkAvailable(context)) { // 网络
                if (NetworkUtils.isMobileConnected(context)) {
                    Logger.info("Oncaching", "网络发生变化 wifi connection");
                    networkTypeHolder.setNetworkType("mobile");
                } else {
                    Logger.info("Oncaching", "网络发生变化 wifi connection");
                    networkTypeHolder.setNetworkType("wifi");
                    DataSyncManager.getInstance().syncAllData(
                            context.getApplicationContext());
                }
            } else {
                networkTypeHolder.setNetworkType("noNet");
            }
            EventBus.getDefault().post(networkTypeHolder);
        }
    }

}
