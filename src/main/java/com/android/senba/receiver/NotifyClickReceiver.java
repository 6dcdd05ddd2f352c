/*
 * For the "reminder" action, passes the RemindersModel found under the "model" extra to
 * BabyDairyRemindersListActivity under the same key; other actions are ignored.
 */
package com.android.senba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.senba.activity.babyDiary.BabyDairyRemindersListActivity;
import com.android.senba.model.RemindersModel;

public class NotifyClickReceiver extends BroadcastReceiver {

    public static final String EXTRA_CLASS = "class";

    public static final String ACTION_REMINDER = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_REMINDER)) {
            RemindersModel reminder = (RemindersModel) intent
                    .getSerializableExtra("model");

            Intent i = new Intent(context, BabyDairyRemindersListActivity.class);
            i.putExtra("model", reminder);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity;
            // SINGLE_TOP reuses the list activity when it is already on top instead of stacking
            // another.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            context.startActivity(i);
        }
    }
}
