package com.android.senba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.android.senbalib.image.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.concurrent.TimeUnit;

import standin.server.StandIn;

/**
 * Plays Android's part around the app under Robolectric: the backend stand-in, the bound services, the next screen,
 * and a person's way in (the launcher and the login).
 */
public final class AppHost {

    /** The baby's birthday that {@link #login} enters: six months before today. */
    public static final LocalDate BIRTHDAY = LocalDate.now().minusMonths(6);

    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    public static StandIn start(int port, Path dataDir) throws IOException {
        StandIn server = StandIn.start(port, dataDir);
        System.setProperty(AppConfig.API_URL_PROPERTY, "http://127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.applyEnvironment(app);
        RestApiInterfaceFactory.newInstance().changeEnvironment();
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
        System.clearProperty(AppConfig.API_URL_PROPERTY);
    }

    /** Runs the main looper until the activity starts another one (15 s at most), then starts that one. */
    public static Activity next(Activity from) {
        long end = System.currentTimeMillis() + 15000;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        try {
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
        return screen instanceof ScreenAdvertisingActivity ? next(screen) : screen;
    }

    /**
     * Logs in as a person does: the launcher, the guide on a first start, an SMS login with the code from the
     * stand-in's log and, on a first login, the profile (nickname, baby's nickname, {@link #BIRTHDAY}).
     * Returns the screen reached: the home screen.
     */
    public static Activity login(StandIn server, String mobile) {
        Activity screen = launch();
        if (screen instanceof GuideActivity) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_guide);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(R.id.guide_btn);
                if (button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                }
            }
            screen = next(screen);
        }
        assertEquals(Login2Activity.class, screen.getClass());
        String before = server.lastCode(mobile);
        screen.findViewById(R.id.login_btn_codetype).performClick();
        ((EditText) screen.findViewById(R.id.login_et_phone)).setText(mobile);
        screen.findViewById(R.id.login_btn_getcode).performClick();
        waitFor("the SMS code", () -> server.lastCode(mobile) != null && !server.lastCode(mobile).equals(before));
        ((EditText) screen.findViewById(R.id.login_et_pwd_code)).setText(server.lastCode(mobile));
        screen.findViewById(R.id.login_btn_action).performClick();
        screen = next(screen);
        if (screen instanceof CompleteUserInfoActivity) {
            ((EditText) screen.findViewById(R.id.cuia_et_nickname)).setText("家长" + mobile.substring(7));
            ((EditText) screen.findViewById(R.id.cuia_et_babynickname)).setText("宝宝" + mobile.substring(7));
            TextView birthday = (TextView) screen.findViewById(R.id.cuia_tv_brithday);
            birthday.performClick();
            Activity picker = next(screen);
            ((com.android.senba.view.picker.DateWheelView) picker.findViewById(R.id.view_wheel))
                    .setDefualtDate(BIRTHDAY.toString());
            picker.findViewById(R.id.btn_sure).performClick();
            waitFor("the birthday picker to close", picker::isFinishing);
            shadowOf(screen).receiveResult(picker.getIntent(),
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            screen.findViewById(R.id.cuia_btn_action).performClick();
            screen = next(screen);
        }
        return screen;
    }

    /** Waits (15 s at most) until the splash banner's picture is in Fresco's disk cache, where a later start finds it. */
    public static void waitForSplashImage() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            waitFor("the splash picture in the cache", () -> {
                List<BannerModel> banners = BannerModelDaoHelper.newInstance(app).getBannerModels(2);
                return !banners.isEmpty() && ImageLoader.getInstance(app).getCachedImageFile(banners.get(0).getPic()) != null;
            });
        } catch (AssertionError e) {
            System.out.println(e.getMessage());
        }
    }

    /** Shows tab i of the home screen: 0 clubs, 1 diary, 2 paradise, 3 user centre. */
    public static void tab(Activity home, int i) {
        ((TabHost) home.findViewById(R.id.carquotes_tab_host)).setCurrentTab(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a screen started for a result finishes, and hands its result to the screen that started it. */
    public static void returnTo(Activity screen, Activity child) {
        waitFor(child.getClass().getSimpleName() + " to close", child::isFinishing);
        shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Takes the wheel screen (a date, a city) that the screen has just started, lets choose turn it, and confirms it. */
    public static void pick(Activity screen, Consumer<Activity> choose) {
        Activity wheel = next(screen);
        choose.accept(wheel);
        wheel.findViewById(R.id.btn_sure).performClick();
        returnTo(screen, wheel);
    }

    /** Picks the date on the date wheel that the screen has just started. */
    public static void pickDate(Activity screen, LocalDate date) {
        pick(screen, wheel -> ((DateWheelView) wheel.findViewById(R.id.view_wheel)).setDefualtDate(date.toString()));
    }

    /** The views with this id under root, in layout order. */
    public static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** The text of every TextView under root that is not gone, one a line. */
    public static String text(View root) {
        if (root.getVisibility() == View.GONE) {
            return "";
        }
        StringBuilder text = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            text.append(text(((ViewGroup) root).getChildAt(i)));
        }
        return text.toString();
    }
}
