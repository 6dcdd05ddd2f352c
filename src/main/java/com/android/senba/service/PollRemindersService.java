/*
 * Service that reads due reminders from the database on each start command and sets an
 * AlarmManager alarm for each one, firing ReminderService with the RemindersModel as an extra.
 * Bound clients get the service through ReminderBinder to schedule or cancel single reminders
 * directly. Each alarm's PendingIntent uses the reminder id as its request code, so scheduling the
 * same reminder again replaces its alarm and cancelReminder finds it by that id.
 */
package com.android.senba.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.android.senba.common.DaoFactory;
import com.android.senba.database.helper.RemindersDaoHelper;
import com.android.senba.model.RemindersModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轮询数据库，向PendingIntent中添加需要提醒的数据
 * 
 */
public class PollRemindersService extends BaseService {
    
    /**
     * 设置提醒
     */
    private List<RemindersModel> reminders = new ArrayList<RemindersModel>();
    private ReminderBinder binder = new ReminderBinder();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on each startService call; START_STICKY has the system restart the service after it
        // is killed, and this method does not read the intent.
        scheduleDueReminders();
        return START_STICKY;
    }
    
    private void scheduleDueReminders() {
        Date date = new Date();
        /**
         * 以时间值为条件，查找对应的提醒
         */
        reminders = DaoFactory.newInstance(this).createDaoHelper(RemindersDaoHelper.class).getNeedRemindersModels(date);
        if (reminders != null && reminders.size() > 0) {
            for (RemindersModel reminderModel : reminders) {
                scheduleReminder(reminderModel);
                Log.e("onCaching", reminderModel.toString());
            }
        }
    }
    
    /**
     * 添加到pendingIntent
     * 
     * @param model
     */
    public void scheduleReminder(RemindersModel model) {
        Intent intent = new Intent(this, ReminderService.class);
        intent.putExtra("model", model);
        PendingIntent pendingIntent = PendingIntent.getService(this, model.getId().intValue(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Turns the wall-clock due time into an elapsed-realtime deadline, e.g. a reminder due
        // 60000 ms from now fires at elapsedRealtime() + 60000; a past date gives a negative
        // offset, so the alarm fires right away and wakes the device.
        long when = millisUntil(model.getDate());
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + when,
                pendingIntent);
    }
    
    /**
     * 从PendingIntent中撤销
     * 
     * @param model
     */
    public void cancelReminder(RemindersModel model) {
        // The rebuilt intent carries no extra; PendingIntent matching ignores extras, so the same
        // request code finds the alarm set in scheduleReminder.
        Intent intent = new Intent(this, ReminderService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, model.getId().intValue(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
    
    /**
     * Milliseconds from now until date; negative once the date has passed.
     */
    private long millisUntil(Date date) {
        Date now = new Date();
        return date.getTime() - now.getTime();
    }
    
    /**
     * 本地服务的Binder，直接返回服务对象
     */
    public class ReminderBinder extends Binder {
        public PollRemindersService getService() {
            return PollRemindersService.this;
        }
    }
}
