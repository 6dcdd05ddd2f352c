package com.android.senba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.senba.activity.GuideActivity;
import com.android.senba.activity.LoadingActivity;
import com.android.senba.activity.ScreenAdvertisingActivity;
import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.activity.usercenter.Login2Activity;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.config.AppConfig;
import com.android.senba.database.helper.BannerModelDaoHelper;
import com.android.senba.model.BannerModel;
import com.android.senba.service.AudioPlayerService;
import com.android.senba.service.PollRemindersService;
import com.android.senba.view.audiofloatview.service.FloatViewService;
import com.android.senba.view.picker.DateWheelView;
import com.android.senba.view.picker.WheelView;
import com.android.senbalib.image.ImageLoader;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.server.StandIn;

/**
 * Plays Android's part around the app under Robolectric: the backend stand-in, the bound services, the next screen,
 * and a person's way in (the launcher and the login).
 */
public final class AppHost {

    /** A test's backend stand-in, in a fresh data folder on a free port with the app pointed at it: started before the test, stopped after. */
    public static final class Backend extends ExternalResource {
        /**
         * The rule manages this folder itself, so creating and deleting it follow before() and
         * after().
         */
        private final TemporaryFolder folder = new TemporaryFolder();
        public Path data;
        public StandIn server;

        @Override
        protected void before() throws Throwable {
            folder.create();
            data = folder.newFolder().toPath();
            // Port 0 lets the server take any free port. start then points the app at that port.
            server = start(0, data);
        }

        @Override
        protected void after() {
            stop(server);
            // Deleted only after the server has stopped, so its data folder is not removed while
            // it runs.
            folder.delete();
        }
    }

    /** The baby's birthday that {@link #login} enters: six months before today. */
    public static final LocalDate BIRTHDAY = LocalDate.now().minusMonths(6);

    private AppHost() {
    }

    /**
     * The cast below holds because every class in the array is a Service.
     */
    @SuppressWarnings("unchecked")
    public static StandIn start(int port, Path dataDir) throws IOException {
        StandIn server = StandIn.start(port, dataDir);
        // Set before the environment is reapplied, so the API URL the app builds names this
        // server's port.
        System.setProperty(AppConfig.API_URL_PROPERTY, "http://127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.applyEnvironment(app);
        RestApiInterfaceFactory.newInstance().changeEnvironment();
        // Robolectric does not start services on bindService. Registering a set-up instance's
        // binder for each intent lets the app's bindService calls connect to it.
        for (Class<?> c : new Class<?>[]{FloatViewService.class, AudioPlayerService.class, PollRemindersService.class}) {
            Service service = Robolectric.setupService((Class<? extends Service>) c);
            Intent intent = new Intent(app, c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c),
                    service.onBind(intent));
        }
        return server;
    }

    public static void stop(StandIn server) {
        server.stop();
        // Cleared so that a later start in the same JVM does not pick up a stopped server's URL.
        System.clearProperty(AppConfig.API_URL_PROPERTY);
    }

    /** Runs the main looper until the activity starts another one (15 s at most), then starts that one. */
    public static Activity next(Activity from) {
        // Wall-clock deadline. Each round also moves the looper clock 500 ms, so delayed posts
        // such as a splash timer get to run.
        long end = System.currentTimeMillis() + 15000;
        Intent intent;
        // getNextStartedActivity consumes the intent, so a second next() on the same activity
        // needs a further start.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
            // Only explicit intents work here, because getComponent() must name the class.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one that already holds returns without running
            // the looper.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the launcher as Android does and returns the screen it goes on to (a splash ad is waited out). */
    public static Activity launch() {
        Activity screen = next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        // Only one ad screen is waited out.
        return screen instanceof ScreenAdvertisingActivity ? next(screen) : screen;
    }

    /**
     * Logs in as a person does: the launcher, the guide on a first start, an SMS login with the code from the
     * stand-in's log and, on a first login, the profile (nickname, baby's nickname, {@link #BIRTHDAY}).
     * Returns the screen reached: the home screen.
     */
    public static Activity login(StandIn server, String mobile) {
        Activity screen = loginScreen();
        // The code shown before the request is remembered, so an earlier login's code is not taken
        // for the new one.
        String before = server.lastCode(mobile);
        screen.findViewById(R.id.login_btn_codetype).performClick();
        ((EditText) screen.findViewById(R.id.login_et_phone)).setText(mobile);
        screen.findViewById(R.id.login_btn_getcode).performClick();
        // lastCode is null until a code has been sent for this mobile.
        waitFor("the SMS code", () -> server.lastCode(mobile) != null && !server.lastCode(mobile).equals(before));
        ((EditText) screen.findViewById(R.id.login_et_pwd_code)).setText(server.lastCode(mobile));
        screen.findViewById(R.id.login_btn_action).performClick();
        screen = next(screen);
        // The profile screen comes only on a first login. Otherwise the screen after the login is
        // returned as it is.
        return screen instanceof CompleteUserInfoActivity ? completeProfile(screen, mobile) : screen;
    }

    /** Waits (15 s at most) until the splash banner's picture is in Fresco's disk cache, where a later start finds it. */
    public static void waitForSplashImage() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            waitFor("the splash picture in the cache", () -> {
                List<BannerModel> banners = BannerModelDaoHelper.newInstance(app).getBannerModels(2);
                // Only the first banner returned is checked.
                return !banners.isEmpty() && ImageLoader.getInstance(app).getCachedImageFile(banners.get(0).getPic()) != null;
            });
        } catch (AssertionError e) {
            System.out.println(e.getMessage());
        }
    }

    /** Shows tab index of the home screen (0 clubs, 1 diary, 2 paradise, 3 user centre) and returns its view. */
    public static View tab(Activity home, int index) {
        // Robolectric's TabHost keeps no tab views to tap.
        ((TabHost) home.findViewById(R.id.carquotes_tab_host)).setCurrentTab(index);
        // Runs pending main-thread work so the new tab's fragment is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
    }

    /** Shows the club page (圈子) of the home screen's tab 0 and returns its view. */
    public static View clubPage(Activity home) {
        View tab = tab(home, 0);
        tab.findViewById(R.id.tv_senba_fans_club).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager_fansclub_home);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    /** Fills the profile on CompleteUserInfoActivity as {@link #login} does; returns the screen it goes on to. */
    public static Activity completeProfile(Activity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.cuia_et_nickname)).setText("家长" + mobile.substring(7));
        ((EditText) screen.findViewById(R.id.cuia_et_babynickname)).setText("宝宝" + mobile.substring(7));
        // The nicknames above take the mobile from index 7, so 13800001402 gives 家长1402 and
        // 宝宝1402. A mobile of 7 characters or fewer throws. This tap opens the date wheel that
        // pickDate takes.
        screen.findViewById(R.id.cuia_tv_brithday).performClick();
        pickDate(screen, BIRTHDAY);
        screen.findViewById(R.id.cuia_btn_action).performClick();
        return next(screen);
    }

    /** Waits until a screen started for a result finishes, then hands its result back to the screen that started it. */
    public static void returnResult(Activity caller, Activity screen) {
        // The result code and intent are read only after the screen has finished, once it has set
        // them.
        waitFor(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
        // Robolectric uses the screen's own intent to find the request code the caller started it
        // with.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Takes the wheel screen (a date, a city) that the screen has just started, lets choose turn it, and confirms it. */
    public static void pick(Activity screen, Consumer<Activity> choose) {
        // next() consumes the start, so each pick must follow its own tap.
        Activity wheel = next(screen);
        choose.accept(wheel);
        wheel.findViewById(R.id.btn_sure).performClick();
        returnResult(screen, wheel);
    }

    /** Picks the date on the date wheel that the screen has just started. */
    public static void pickDate(Activity screen, LocalDate date) {
        // LocalDate.toString gives the ISO year-month-day form, with a two-digit month and day.
        pick(screen, wheel -> ((DateWheelView) wheel.findViewById(R.id.view_wheel)).setDefualtDate(date.toString()));
    }

    /** Logs out as a person does: the user centre, 设置, 退出登录 and its confirmation; returns the login screen. */
    public static Activity logout(Activity home) {
        tab(home, 3).findViewById(R.id.layout_usercenter_setting).performClick();
        Activity settings = next(home);
        settings.findViewById(R.id.setting_btn_logout).performClick();
        // The confirmation is a dialog, taken as the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        return next(settings);
    }

    /** The text that a view and its visible children show: each non-empty TextView's text in brackets. */
    public static String shows(View view) {
        StringBuilder out = new StringBuilder();
        // Null, invisible and gone views add nothing, and neither do their children; the result is
        // then "".
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // A label and a button text give e.g. "[Title] [OK] ".
                out.append('[').append(((TextView) view).getText()).append("] ");
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The item of a list (a RecyclerView's or AdapterView's child) under root that shows this text, or null. */
    public static View item(View root, String text) {
        // Substring match, so "12" also finds a row showing "123". Subtrees that do not show the
        // text are skipped.
        if (root instanceof ViewGroup && shows(root).contains(text)) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                boolean list = group instanceof RecyclerView || group instanceof AdapterView;
                // Inside a RecyclerView or AdapterView the whole row is returned. Elsewhere the
                // search goes deeper for a list.
                View found = list && shows(child).contains(text) ? child : item(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible views under root that match, in layout order. */
    public static List<View> views(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // An invisible root hides its whole subtree, even children marked visible.
        if (root.getVisibility() == View.VISIBLE) {
            if (match.test(root)) {
                found.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** Matches a TextView that shows this text. */
    public static Predicate<View> withText(String text) {
        // Exact match, unlike item()'s substring match.
        return v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text);
    }

    /** Matches a view with this id. */
    public static Predicate<View> withId(int id) {
        return v -> v.getId() == id;
    }

    /** The first visible view under root that shows this text, or null. */
    public static View find(View root, String text) {
        List<View> found = views(root, withText(text));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Clicks the shown view whose text is text, or its nearest clickable parent, as a person taps a row or a link. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Stops at the root when no ancestor is clickable, and clicks the root anyway.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title bar's right-hand action that the screen added last (the code gives it no id). */
    public static View titleAction(Activity screen) {
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.layout_title);
        // The bar's last child holds the actions, and the newest action is the last child in it.
        // An empty group gives null.
        ViewGroup actions = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        return actions.getChildAt(actions.getChildCount() - 1);
    }

    /** Sends a JPush notification broadcast (received or opened) as the push SDK does, with its id, title, text and extras. */
    public static void notice(String action, long id, String title, String alert, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name and the id goes in as a string, matching the
        // SDK's broadcast.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MSG_ID", String.valueOf(id))
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extras));
        // Runs the receivers before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a small picture under a public folder of the phone's storage (as Environment.DIRECTORY_DCIM), where a gallery finds it. */
    public static File picture(String folder, String path) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), path);
        // Creates missing folders first, because ImageIO.write does not create them.
        file.getParentFile().mkdirs();
        // A 32x32 all-black RGB PNG.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Opens the diary's month calendar from its picked-date bar, turns back a month when the day lies there, and taps the day. */
    public static void pickDiaryDay(View diary, LocalDate day) {
        diary.findViewById(R.id.layout_click_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the app's own string resource with a zero-padded month, so it compares equal
        // to the header text.
        String month = diary.getContext().getString(R.string.dairy_year_month, String.valueOf(day.getYear()),
                String.format("%02d", day.getMonthValue()));
        // Goes back one month only; a day two or more months back is not reached.
        if (!month.equals(((TextView) diary.findViewById(R.id.tv_yearAndMonth)).getText().toString())) {
            diary.findViewById(R.id.iv_pre_month).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        diaryDayCell(diary, day.getDayOfMonth()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell of a day in the month shown by the diary's open month calendar. */
    public static View diaryDayCell(View diary, int day) {
        // The calendar's first child is the pager of month pages.
        ViewGroup pager = (ViewGroup) ((ViewGroup) diary.findViewById(R.id.view_babydiary_month_calender)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the page whose left edge equals the pager's scroll is on screen. The same day
            // numbers on neighbouring months' pages are ignored.
            List<View> found = page.getLeft() == pager.getScrollX()
                    ? views(page, withId(R.id.tv_day).and(withText(String.valueOf(day)))) : new ArrayList<>();
            if (!found.isEmpty()) {
                // The day's text sits two levels inside its cell, so the grandparent is the
                // tappable cell.
                return (View) found.get(0).getParent().getParent();
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    /** The diary's option row of this name (all rows show on a screen of 1000dp height). */
    public static View diaryRow(View diary, String name) {
        // Only laid-out children are searched, which is why every row must fit on the screen.
        ListView list = (ListView) diary.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!views(list.getChildAt(i), withId(R.id.tv_dairy_option_name).and(withText(name))).isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no diary row " + name);
    }

    /** Taps a row of a list, as the list reports the tap. */
    public static void tapRow(View row) {
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's OnItemClickListener as a tap does. performClick on the
        // row would not.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a diary option row, turns its value wheels to these items and confirms, for the picked day. */
    public static void enterDiaryValue(View diary, String option, int integerItem, int decimalItem) {
        tapRow(diaryRow(diary, option));
        // The value dialog is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_integer)).setCurrentItem(integerItem);
        ((WheelView) dialog.findViewById(R.id.wv_decimal)).setCurrentItem(decimalItem);
        dialog.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in with the login screen's QQ button (after the test gave UMSocialService.accountForTest); returns the screen reached. */
    public static Activity loginWithQQ() {
        Activity screen = loginScreen();
        screen.findViewById(R.id.login_btn_qq).performClick();
        return next(screen);
    }

    /** Starts the launcher and, on a first start, turns the guide to its last page and taps its button: the login screen. */
    private static Activity loginScreen() {
        Activity screen = launch();
        if (screen instanceof GuideActivity) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_guide);
            // The button sits on the guide's last page.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            views(pager, withId(R.id.guide_btn)).get(0).performClick();
            screen = next(screen);
        }
        // Fails the test if the launcher led anywhere but the login screen.
        assertEquals(Login2Activity.class, screen.getClass());
        return screen;
    }
}
