/*
 * Lets the user write a reminder text and pick a date and time for it, then stores it and passes
 * it to the poll service for scheduling. initData and fillDay build three index-aligned lists
 * covering every day of the current year: wheel labels in dates, month-day strings in _dates and
 * unpadded year-month-day strings in day. onChanged reads all three at the same index. initContent
 * must bind the views and wheels before initTime positions them, and upDateTimetv then reads the
 * selections that initTime leaves. save builds a date from the chosen day and time, inserts the
 * model and calls syncReminder before leaving the screen.
 */
package com.android.senba.activity.babyDiary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.database.helper.RemindersDaoHelper;
import com.android.senba.model.RemindersModel;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.TitleBarLayout;
import com.android.senba.view.picker.ArrayWheelAdapter;
import com.android.senba.view.picker.OnWheelChangedListener;
import com.android.senba.view.picker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class BabyDairySetRemindersActivity extends BaseActivity implements TitleBarLayout.OnTitleBarClickListener,
        OnWheelChangedListener {

    /**
     * Reminder being edited, read from the intent extra. Null means a new reminder, and that also
     * changes how fillDay picks todayCount.
     */
    private RemindersModel model;

    private TextView tv_time;
    private EditText et_reminders;
    private WheelView wv_date;
    private WheelView wv_hour;
    private WheelView wv_min;
    private String[] hours;
    private String[] mins;
    private String selectHour;
    private String selectMin;

    /**
     * Wheel labels, one per day of the year. Today's entry is replaced by the "today" resource
     * string.
     */
    private ArrayList<String> dates = new ArrayList<String>();
    /**
     * The same days as month-day labels without a weekday. These are saved as the model's
     * month-and-day and compared against it.
     */
    private ArrayList<String> _dates = new ArrayList<String>();
    /**
     * The same days as "year-month-day" strings with unpadded numbers, e.g. "2015-3-7". save uses
     * them to build the date.
     */
    private ArrayList<String> day = new ArrayList<String>();

    /**
     * select_date holds the day entry, select_date2 the label shown in the time text, and
     * select_date3 the _dates entry.
     */
    private String select_date;
    private String select_date2;
    private String select_date3;
    private int year;
    private int month;
    private int day_int;
    /**
     * Month-day label of the current date followed by its weekday name. fillDay compares each
     * generated label against it to find today.
     */
    private String today;
    /**
     * Index of the earliest selectable date-wheel entry: the model's saved day when editing,
     * otherwise today. It stays 0 if nothing matches.
     */
    private int todayCount = 0;
    public final static String MODEL_EXTRA = "model";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setreminders;
    }

    @Override
    protected void initContent() {
        // Bound here and unbound in onBack. syncReminder skips scheduling while pollService is
        // null.
        bindPollService();
        onLoadStart();
        // Must run before onNextClick2, which copies dates into the date wheel's adapter.
        initData();
        setTitleBar();
        onNextClick2();
        initTime();
        upDateTimetv();
    }

    private void onLoadStart() {
        Intent intent = getIntent();
        model = (RemindersModel) intent.getSerializableExtra(BabyDairySetRemindersActivity.MODEL_EXTRA);
    }

    private void onNextClick2() {
        et_reminders = (EditText) findViewById(R.id.et_reminders);
        tv_time = (TextView) findViewById(R.id.tv_seeting_reminders_time);
        wv_date = (WheelView) findViewById(R.id.wv_date);
        wv_hour = (WheelView) findViewById(R.id.wv_hour);
        wv_min = (WheelView) findViewById(R.id.wv_min);

        // toArray takes a snapshot, so the wheel shows dates exactly as initData left them.
        wv_date.setAdapter(new ArrayWheelAdapter<String>(dates.toArray(new String[dates.size()]),
                dates.size()));
        wv_date.setCyclic(true);
        wv_date.addChangingListener(this);

        hours = ResourceUtils.getStringArray2(this, R.array.hour);

        wv_hour.setAdapter(new ArrayWheelAdapter<String>(hours, hours.length));
        wv_hour.setCyclic(true);
        wv_hour.addChangingListener(this);

        mins = ResourceUtils.getStringArray2(this,R.array.minuite);
        wv_min.setAdapter(new ArrayWheelAdapter<String>(mins, mins.length));
        wv_min.setCyclic(true);
        wv_min.addChangingListener(this);
    }

    private void initTime() {
        // Hour and minute strings to look up in the wheel arrays. They come from the model when
        // editing, otherwise from the current time.
        String hourStr = null;
        String minStr = null;
        if (model != null) {
            hourStr = model.getHour();
            minStr = model.getMin();
            if (!TextUtils.isEmpty(model.getValue())) {
                et_reminders.setText(model.getValue());
                et_reminders.setSelection(model.getValue().length());
            }
        } else {
            Date date = new Date(System.currentTimeMillis());
            int hour = date.getHours();
            int min = date.getMinutes();
            // Pads to two digits, e.g. 9:05 gives "09" and "05", so the strings can equal the
            // wheel entries.
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour + "";
            }
            if (min < 10) {
                minStr = "0" + min;
            } else {
                minStr = min + "";
            }
        }
        // If no entry equals hourStr, the wheel keeps its position and selectHour stays null,
        // which appends as "null" in the time label.
        for (int i = 0; i < hours.length; i++) {
            if (hours[i].equals(hourStr)) {
                wv_hour.setCurrentItem(i);
                selectHour = hours[i];
                break;
            }
        }

        for (int i = 0; i < mins.length; i++) {
            if (mins[i].equals(minStr)) {
                wv_min.setCurrentItem(i);
                selectMin = mins[i];
                break;
            }
        }

        // Puts the date wheel on the model's day or on today, whichever fillDay recorded.
        wv_date.setCurrentItem(todayCount);
    }

    private void setTitleBar() {
        setTitle(ResourceUtils.getString2(this, R.string.reminders_title), true, true);
        // Action id 1 reaches onActionClick, which saves regardless of the id.
        titleBarLayout
                .addAction(ResourceUtils.getString2(this, R.string.reminders_complete), 1,
                        true);
        titleBarLayout.setActionListener(this);
    }

    /**
     * Launcher. Pass null to create a new reminder, or an existing model to edit it.
     */
    public static void start(Activity context, RemindersModel model) {
        Intent intent = new Intent(context, BabyDairySetRemindersActivity.class);
        intent.putExtra(MODEL_EXTRA, model);
        context.startActivity(intent);
    }

    @Override
    public void onActionClick(int actionId) {
        // The title-bar action saves the reminder.
        save();
    }

    private void initData() {

        CalendarDay currentDate = new CalendarDay();
        year = currentDate.year;
        month = currentDate.month;
        day_int = currentDate.day;
        String before_day = DateUtil.weekNames[currentDate.getWeekday()];

        today = getResources().getString(R.string.reminders_month_day, DateUtil.formatTwoDigits(month),
                DateUtil.formatTwoDigits(day_int));
        // The bare label goes to select_date3 and the weekday label to select_date2, so the
        // defaults match today's wheel entry before the wheel moves.
        select_date3 = today;
        today += before_day;
        select_date2 = today;

        fillMonth(month);
    }

    private void fillMonth(final int indexMonth) {
        // Fills all twelve months of the current year whatever the argument, so index 0 is January
        // 1.
        for (int i = 1; i <= 12; i++) {
            fillDay(i);
        }
    }

    private void fillDay(int month) {
        // Each day appends to _dates, day and dates together, which keeps the three lists the same
        // length.
        int count = DateUtil.getDaysInMonth(year, month);
        for (int i = 1; i <= count; i++) {
            StringBuffer sb = new StringBuffer();
            sb.append(getResources().getString(R.string.reminders_month_day, DateUtil.formatTwoDigits(month),
                    DateUtil.formatTwoDigits(i)));
            String date2 = year + "-" + month + "-" + i;
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            String day = "";
            _dates.add(sb.toString());
            this.day.add(date2);

            // Compares the weekday-less label with the saved month-day. dates.size() is the index
            // this day is about to take.
            if (model != null && !TextUtils.isEmpty(model.getMonthAndDay())
                    && model.getMonthAndDay().equals(sb.toString())) {
                todayCount = dates.size();
            }

            // The parse accepts the unpadded string. If it fails, day stays empty and the label
            // gets no weekday.
            try {
                day = DateUtil.getWeekdayName(format1.parse(date2));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sb.append(day);
            // When editing, today's entry still becomes the "today" label, but todayCount keeps
            // the model's index.
            if (sb.toString().equals(this.today)) {
                if (model == null) {
                    todayCount = dates.size();
                }
                dates.add(ResourceUtils.getString2(this, R.string.dairy_today));
                select_date = date2;
            } else {
                dates.add(sb.toString());
            }
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_date) {

            // days before the preselected one cannot be chosen
            int index = wheel.getCurrentItem();
            // Example: with todayCount 40, a scroll to index 35 snaps the wheel back to 40, and
            // entry 40 of all three lists is selected.
            if (index < todayCount) {
                index = todayCount;
                wv_date.setCurrentItem(todayCount, true);
            }

            select_date2 = dates.get(index);
            select_date = day.get(index);
            select_date3 = _dates.get(index);

            // The "today" label is swapped for the full today string, so the time label shows
            // month-day and weekday.
            if (select_date2.equals(ResourceUtils.getString2(this, R.string.dairy_today))) {
                select_date2 = today;
            }
        } else if (wheel == wv_hour) {
            selectHour = hours[wheel.getCurrentItem()];
        } else if (wheel == wv_min) {
            selectMin = mins[wheel.getCurrentItem()];
        }
        upDateTimetv();
    }

    private void upDateTimetv() {
        StringBuffer sb = new StringBuffer();
        // Gives e.g. the date label, two spaces, then "09:05".
        sb.append(select_date2).append("  ").append(selectHour).append(":").append(selectMin);
        tv_time.setText(sb.toString());

    }

    @Override
    protected void onBack() {
        // Releases the poll service bound in initContent. save also finishes through here.
        unbindPollService();
        super.onBack();
    }

    private void save() {
        String reminders = et_reminders.getEditableText().toString();

        // Gives e.g. "2015-3-7 09:05". It is built before the empty check but used only when text
        // was entered.
        Date date = DateUtil.parseDateMinute(select_date + " " + selectHour + ":"
                + selectMin);
        // Empty text shows a tip and leaves the screen open, storing nothing.
        if (TextUtils.isEmpty(reminders)) {
            ToastUtils.showToast(this, R.string.reminders_tip);

        } else {
            // A new model is created only for a new reminder. An edited one is updated in place
            // before the insert.
            if (model == null) {
                model = new RemindersModel(select_date3, reminders, selectHour, selectMin, date);
            } else {
                model.setMonthAndDay(select_date3);
                model.setHour(selectHour);
                model.setMin(selectMin);
                model.setValue(reminders);
                model.setDate(date);
            }

            createDao(RemindersDaoHelper.class).insert(model);

            syncReminder(model);
            onBack();
        }
    }

    private void syncReminder(RemindersModel model){
        if(pollService == null){
            return;
        }
        // A positive id marks a stored reminder, so its earlier schedule is cancelled before the
        // new one is set.
        if(model.getId() > 0){
            pollService.cancelReminder(model);
        }
        pollService.scheduleReminder(model);
    }

}
