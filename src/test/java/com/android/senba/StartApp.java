package com.android.senba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;

import com.android.senba.activity.LoadingActivity;
import com.android.senba.activity.ScreenAdvertisingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import standin.server.StandIn;

/**
 * The start command (see README): boots the app in Robolectric against the backend stand-in, launches the
 * launcher activity as Android would and prints the screen it reaches. With -Dstart.login=MOBILE it logs in
 * (guide, SMS login, profile), then starts the app again: the splash ad, if its picture is cached, and the home tabs.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // start.port defaults to 0, a free port. The data folder is a fixed path under the working
        // directory, so its state lasts across runs, unlike a Backend's fresh folder.
        StandIn server = AppHost.start(Integer.getInteger("start.port", 0), Paths.get("stubs/server/data"));
        try {
            String mobile = System.getProperty("start.login");
            if (mobile == null) {
                // Without a login, only the first screen after the launcher is printed.
                print(AppHost.next(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
                return;
            }
            print(AppHost.login(server, mobile));
            // The second start shows the ad only when its picture is cached. A timeout here is
            // just printed.
            AppHost.waitForSplashImage();

            System.out.println("== the app is started again");
            // A new launcher in the same app, so the login above carries over.
            Activity home = print(AppHost.next(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
            if (home instanceof ScreenAdvertisingActivity) {
                home = print(AppHost.next(home));
            }
            TabHost tabs = (TabHost) home.findViewById(R.id.carquotes_tab_host);
            // tabs is null when the screen reached is not the home screen, and then no tab is
            // printed.
            for (int i = 0; tabs != null && i < 4; i++) {
                tabs.setCurrentTab(i);
                idle();
                View tab = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
                System.out.println("-- tab " + i + ": " + AppHost.shows(tab));
            }
        } finally {
            // Runs even when a step fails, so the URL property is cleared.
            AppHost.stop(server);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity print(Activity screen) {
        // Runs pending main-thread work first, so the printed text is what the screen shows.
        idle();
        System.out.println("== screen: " + screen.getClass().getName());
        System.out.println("   shows: " + AppHost.shows(screen.getWindow().getDecorView()));
        return screen;
    }
}
