/*
 * Opens the reminder list from the diary tab and adds two reminders through the set screen; the
 * first try, with no content, must be refused with a toast. The reopened list must show both
 * reminders, and AlarmManager must hold two alarms. Firing the first alarm must start
 * ReminderService. Running that service posts one notification, whose content intent opens
 * BabyDairyRemindersListActivity showing the notification's text.
 */
package com.android.senba.activity.babyDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.service.ReminderService;
import com.android.senba.view.picker.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/** Reminders set from the diary are listed and scheduled; the alarm posts a notification that opens the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RemindersJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void twoRemindersAreListedAndScheduledAndTheirNotificationOpensTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = AppHost.login(backend.server, "13800001703");
        View diary = AppHost.tab(home, 1);
        // The date label fills in once today is picked; the tab is used only after that.
        AppHost.waitFor("today picked", () -> ((TextView) diary.findViewById(R.id.tv_click_date)).length() > 0);
        diary.findViewById(R.id.layout_setting).performClick();
        Activity list = AppHost.next(home);

        list.findViewById(R.id.layout_add_notice).performClick();
        Activity set = AppHost.next(list);
        // Clears earlier toasts, so the check below reads only the one from this tap.
        ShadowToast.reset();
        done(set);
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
        // With empty content, 完成 must leave the set screen open.
        assertFalse(set.isFinishing());
        ((EditText) set.findViewById(R.id.et_reminders)).setText("喂维生素D");
        done(set);
        list.findViewById(R.id.layout_add_notice).performClick();
        set = AppHost.next(list);
        ((EditText) set.findViewById(R.id.et_reminders)).setText("洗澡");
        WheelView hour = (WheelView) set.findViewById(R.id.wv_hour);
        // Moves the hour wheel one item on, so the second reminder is saved with a different hour
        // selection from the first.
        hour.setCurrentItem(hour.getCurrentItem() + 1);
        done(set);

        // The list is opened again from the diary so that it shows what was saved.
        diary.findViewById(R.id.layout_setting).performClick();
        list = AppHost.next(home);
        assertNotNull(AppHost.find(list.getWindow().getDecorView(), "喂维生素D"));
        assertNotNull(AppHost.find(list.getWindow().getDecorView(), "洗澡"));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        // One scheduled alarm is expected for each saved reminder.
        assertEquals(2, alarms.size());

        // Clears the record, so getNextStartedService returns the start caused by this alarm and
        // not an earlier one.
        shadowOf(app).clearStartedServices();
        // Robolectric records the service start rather than running it, so the service is then
        // built and run by hand with the recorded intent.
        alarms.get(0).operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        // Flags 0, start id 1.
        Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        // Kept so the opened list can be checked for the same text.
        String text = shadowOf(posted.get(0)).getContentText().toString();
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The content intent's activity start is only recorded, so the test builds the activity
        // itself from that intent below.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BabyDairyRemindersListActivity.class.getName(), opened.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(BabyDairyRemindersListActivity.class, opened).setup().get();
        assertNotNull(AppHost.find(shown.getWindow().getDecorView(), text));
    }

    /** Taps the title bar's 完成. */
    private static void done(Activity set) {
        // The button is found by its text; idling lets the click's posted work finish before the
        // caller checks the toast or whether the screen is finishing.
        AppHost.find(set.getWindow().getDecorView(), "完成").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
