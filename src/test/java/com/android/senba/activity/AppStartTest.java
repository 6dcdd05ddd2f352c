package com.android.senba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.activity.usercenter.Login2Activity;
import com.android.senba.fragment.BabyDairyFragment;
import com.android.senba.fragment.SenbaClubHomeFragment;
import com.android.senba.fragment.SenbaParadiseFragment;
import com.android.senba.fragment.UserCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** The start job: from the launcher through the guide to the login screen, and once logged in to the four home tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandIn server;

    @Before
    public void startBackend() throws Exception {
        server = AppHost.start(0, folder.newFolder().toPath());
    }

    @After
    public void stopBackend() {
        AppHost.stop(server);
    }

    @Test
    public void notLoggedInTheLauncherOpensLoginAndLoggedInItOpensTheFourHomeTabs() {
        Activity guide = AppHost.next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_btn);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        Activity login = AppHost.next(guide);
        assertEquals(Login2Activity.class, login.getClass());

        login.findViewById(R.id.login_btn_codetype).performClick();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000001");
        login.findViewById(R.id.login_btn_getcode).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (server.lastCode("13800000001") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) login.findViewById(R.id.login_et_pwd_code)).setText(server.lastCode("13800000001"));
        login.findViewById(R.id.login_btn_action).performClick();
        assertEquals(CompleteUserInfoActivity.class, AppHost.next(login).getClass());

        Activity home = AppHost.next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(HomeActivity.class, home.getClass());
        TabHost tabs = (TabHost) home.findViewById(R.id.carquotes_tab_host);
        Class<?>[] expected = {SenbaClubHomeFragment.class, BabyDairyFragment.class, SenbaParadiseFragment.class,
                UserCenterFragment.class};
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentById(R.id.realtabcontent).getClass());
        }
    }
}
