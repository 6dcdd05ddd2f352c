/*
 * Posts a notification for the RemindersModel passed in the "model" extra. Tapping it sends a
 * broadcast with action "reminder", carrying the same model, to NotifyClickReceiver.
 */
package com.android.senba.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.android.senba.R;
import com.android.senba.model.RemindersModel;
import com.android.senba.receiver.NotifyClickReceiver;

public class ReminderService extends BaseService {

	private final static String TAG = "ReminderService";

	public final static String ACTION_LAUNCH = "com.android.cheyooh.action.launch";

	private RemindersModel reminder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Only an intent with a "model" extra posts anything. The reminder is kept in a field
			// so showReminderNotification can read it.
			if (intent.hasExtra("model")) {
				reminder = (RemindersModel) intent.getSerializableExtra("model");
				if (reminder != null) {
					showReminderNotification();
				}
			}
		}
		// With START_STICKY the system may recreate the service after it is killed. A restart with
		// a null intent posts nothing.
		return START_STICKY;
	}

	private void showReminderNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent clickIntent = new Intent(this, NotifyClickReceiver.class);
		clickIntent.setAction("reminder");
		clickIntent.putExtra("model", reminder);
		// The reminder id doubles as the notification id and the request code: the same id replaces
		// the earlier notification instead of stacking a new one, and each reminder keeps its own
		// PendingIntent and extras.
		int id = (int) (reminder.getId().intValue());
		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, id, clickIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(reminder.getValue()).setContentIntent(clickPendingIntent).setSmallIcon(R.drawable.icon_notify).setDefaults(0)
				.setAutoCancel(true);
		Notification notification = builder.getNotification();
		// This replaces the setDefaults(0) given to the builder, so the posted notification uses
		// the default sound and vibration.
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		nm.notify(id, notification);
	}
}
