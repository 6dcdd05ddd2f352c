package com.android.senba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.senba.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import standin.server.StandIn;

/**
 * The start command (see README): boots the app in Robolectric against the backend stand-in, launches the
 * launcher activity as Android would and prints each screen it reaches. With -Dstart.login=MOBILE it goes on
 * through the guide and an SMS login, then starts the app again and shows the home tabs.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn server = AppHost.start(Integer.getInteger("start.port", 0), Paths.get("stubs/server/data"));
        try {
            Activity screen = print(AppHost.next(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
            String mobile = System.getProperty("start.login");
            if (mobile == null) {
                return;
            }
            if (screen.findViewById(R.id.vp_guide) != null) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_guide);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                idle();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View button = pager.getChildAt(i).findViewById(R.id.guide_btn);
                    if (button.getVisibility() == View.VISIBLE) {
                        button.performClick();
                    }
                }
                screen = print(AppHost.next(screen));
            }
            screen.findViewById(R.id.login_btn_codetype).performClick();
            ((EditText) screen.findViewById(R.id.login_et_phone)).setText(mobile);
            screen.findViewById(R.id.login_btn_getcode).performClick();
            for (long end = System.currentTimeMillis() + 10000; server.lastCode(mobile) == null
                    && System.currentTimeMillis() < end; ) {
                idle();
            }
            ((EditText) screen.findViewById(R.id.login_et_pwd_code)).setText(server.lastCode(mobile));
            screen.findViewById(R.id.login_btn_action).performClick();
            print(AppHost.next(screen));

            System.out.println("== the app is started again");
            Activity home = print(AppHost.next(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
            TabHost tabs = (TabHost) home.findViewById(R.id.carquotes_tab_host);
            for (int i = 0; tabs != null && i < 4; i++) {
                tabs.setCurrentTab(i);
                idle();
                View tab = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
                System.out.println("-- tab " + i + ": " + texts(tab, new StringBuilder()));
            }
        } finally {
            AppHost.stop(server);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity print(Activity screen) {
        idle();
        System.out.println("== screen: " + screen.getClass().getName());
        System.out.println("   shows: " + texts(screen.getWindow().getDecorView(), new StringBuilder()));
        return screen;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
