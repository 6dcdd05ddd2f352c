/*
 * Logs a new user in against the rule's backend and expects to end on HomeActivity. It then starts
 * the app again, expects HomeActivity once more, and checks that each of the four tabs shows its
 * own fragment.
 */
package com.android.senba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.fragment.BabyDairyFragment;
import com.android.senba.fragment.SenbaClubHomeFragment;
import com.android.senba.fragment.SenbaParadiseFragment;
import com.android.senba.fragment.UserCenterFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The start job: from the launcher through the guide, the login and the profile, and once logged in to the four home tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Gives each test its own backend; its server is passed to AppHost.login.
     */
    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void notLoggedInTheLauncherOpensLoginAndLoggedInItOpensTheFourHomeTabs() {
        assertEquals(HomeActivity.class, AppHost.login(backend.server, "13800000001").getClass());

        // This second start, with the login kept from the line above, must also reach
        // HomeActivity.
        Activity home = AppHost.launch();
        assertEquals(HomeActivity.class, home.getClass());
        TabHost tabs = (TabHost) home.findViewById(R.id.carquotes_tab_host);
        Class<?>[] expected = {SenbaClubHomeFragment.class, BabyDairyFragment.class, SenbaParadiseFragment.class,
                UserCenterFragment.class};
        // Going from the last tab down means every setCurrentTab call changes the tab, so tab 0 is
        // also reached by a real switch.
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.setCurrentTab(i);
            // Runs the fragment transaction posted by the tab change, so findFragmentById sees the
            // new fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentById(R.id.realtabcontent).getClass());
        }
    }
}
