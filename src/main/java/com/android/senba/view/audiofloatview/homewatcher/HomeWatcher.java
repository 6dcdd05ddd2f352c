/*
 * Reports home key presses to a listener for as long as its receiver is registered, between
 * startWatch and stopWatch.
 */
package com.android.senba.view.audiofloatview.homewatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the home key through the system's "close system dialogs" broadcast: reason "homekey" is a
 * press, "recentapps" a long press.
 */
public class HomeWatcher {
    private Context context;
    private OnHomePressedListener listener;
    /**
     * One receiver instance is kept so that stopWatch unregisters the same object startWatch
     * registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts with no reason or another reason, and any that arrive before a listener
            // is set, are dropped.
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // The receiver is registered on the context given to the constructor, and stopWatch
        // unregisters it from that same context.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
