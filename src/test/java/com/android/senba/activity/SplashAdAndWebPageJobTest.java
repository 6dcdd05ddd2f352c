/*
 * Logs in, waits until the splash picture is cached, and starts the launcher again, expecting the
 * ad screen with that picture. It skips the ad to reach home, then taps the club banner. The web
 * page must load the shop page and register its own activity as the JavaScript bridge. Asking that
 * bridge for user info must load a javascript: URL that calls the named callback with the nickname
 * and mobile.
 */
package com.android.senba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.senba.AppHost;
import com.android.senba.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The splash ad from the cached banner on a later start, and a club banner's web page with the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdAndWebPageJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void aLaterStartShowsTheSplashAdAndAClubBannerOpensAWebPageThatGetsTheUserInfo() {
        // The last four digits reappear in the nickname expected at the end.
        String mobile = "13800001402";
        AppHost.login(backend.server, mobile);
        // The ad screen is checked for a drawable, so the picture must be cached before the
        // restart.
        AppHost.waitForSplashImage();

        Activity ad = AppHost.next(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        assertEquals(ScreenAdvertisingActivity.class, ad.getClass());
        assertNotNull(((ImageView) ad.findViewById(R.id.iv_loading)).getDrawable());
        ((ViewGroup) ad.findViewById(R.id.layout_screen)).getChildAt(1).performClick(); // 跳过
        Activity home = AppHost.next(ad);
        assertEquals(HomeActivity.class, home.getClass());

        AppHost.clubPage(home).findViewById(R.id.image_banner_bg).performClick();
        Activity page = AppHost.next(home);
        assertEquals(WebViewActivity.class, page.getClass());
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/shop/index.html"));
        // assertSame shows the page's activity itself is the interface object, so the cast below
        // calls into that activity.
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidWebInterface");
        assertSame(page, bridge);

        ((WebViewActivity) bridge).senbaAppGetUserInfo("nickname,mobile", "onUser");
        // The reply arrives asynchronously, so this polls until the last loaded URL is the
        // callback call.
        AppHost.waitFor("the user info", () -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onUser("));
        String call = shadowOf(webView).getLastLoadedUrl();
        // The whole URL is the failure message, so a mismatch shows what was actually sent.
        assertTrue(call, call.contains("\"nickname\":\"家长1402\"") && call.contains("\"mobile\":\"" + mobile + "\""));
    }
}
