/*
 * Drives the expert feature end to end against the local backend. It logs in, opens three home
 * banners in turn, and checks the article, video and audio screens by the text they show.
 * Robolectric's MediaPlayer shadow records each player the app creates into a list, and playing
 * checks the newest one's state and data source. The audio part depends on order: the first play
 * tap comes before any media info is registered and fails, while the second tap, after
 * addMediaInfo, plays and raises the floating player, which is found through the window manager's
 * shadow.
 */
package com.android.senba.activity.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.view.audiofloatview.widget.FloatView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;


/**
 * Expert banners open an article that pages to the next and back, a video, and an audio item that the floating
 * player moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertContentJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void bannersOpenAnArticleThatPagesOnAndAnAudioItemThatTheFloatingPlayerMovesOn() {
        // Base URL of the test server's files; the audio sources are built from it, so
        // addMediaInfo and the playing check compare the same data source.
        String files = "http://127.0.0.1:" + backend.server.port() + "/files/";
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is added to players, oldest first.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity home = AppHost.login(backend.server, "13800001802");
        home.findViewById(R.id.tv_senba_fans_feature).performClick();

        Activity article = openBanner(home, "专家文章");
        waitForText(article, "发烧了怎么办");
        article.findViewById(R.id.expert_detail_next).performClick();
        Activity next = AppHost.next(article);
        waitForText(next, "宝宝湿疹的护理");
        // The second article is the last one, so its next button is hidden.
        assertEquals(View.GONE, next.findViewById(R.id.expert_detail_next).getVisibility());
        next.findViewById(R.id.expert_detail_previous).performClick();
        // Previous opens a new screen instead of closing this one, so the first article is
        // expected in the activity started from here.
        waitForText(AppHost.next(next), "发烧了怎么办");
        waitForText(openBanner(home, "专家视频"), "给宝宝做抚触");

        Activity audio = openBanner(home, "专家音频");
        waitForText(audio, "辅食添加的顺序");
        // A source that can't be loaded yet shows the play error; the next tap loads it again.
        audio.findViewById(R.id.iv_play_controller).performClick();
        AppHost.waitFor("the play error", () -> "播放失败".equals(ShadowToast.getTextOfLatestToast()));
        // MediaInfo(60000, 0) describes a source 60 seconds long that prepares with no delay.
        for (String item : new String[]{"seed.wav", "seed2.wav"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + item), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        audio.findViewById(R.id.iv_play_controller).performClick();
        AppHost.waitFor("the first audio item to play", () -> playing(players, files + "seed.wav"));
        View floating = floatView();
        AppHost.waitFor("the floating player", () -> floating.getVisibility() == View.VISIBLE);
        ((ViewGroup) floating).getChildAt(0).performClick();
        Activity player = AppHost.next(audio);
        TextView name = (TextView) player.findViewById(R.id.tv_audio_name);
        AppHost.waitFor("the playing item's name", () -> name.getText().toString().equals("辅食添加的顺序"));
        // The next button is looked up by its label, because the player screen is searched by
        // text.
        AppHost.views(player.getWindow().getDecorView(), AppHost.withText("下一首")).get(0).performClick();
        AppHost.waitFor("the second audio item to play", () -> playing(players, files + "seed2.wav"));
        AppHost.waitFor("the second item's name", () -> name.getText().toString().equals("宝宝睡整觉"));
    }

    /** Shows each page of the banners until the one with this description, and taps it. */
    private static Activity openBanner(Activity home, String desc) {
        // Retried by waitFor because the banners load from the server.
        AppHost.waitFor("the banner " + desc, () -> {
            for (View view : AppHost.views(home.getWindow().getDecorView(), AppHost.withId(R.id.home_banner_viewpager))) {
                ViewPager pager = (ViewPager) view;
                TextView shown = (TextView) ((View) pager.getParent()).findViewById(R.id.tv_banner_des);
                // Shows the pages one at a time and idles the looper after each, so the
                // description TextView is updated to the current page before it is compared.
                for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                    pager.setCurrentItem(i, false);
                    shadowOf(Looper.getMainLooper()).idle();
                    // The pager keeps several pages as children; only the child whose left edge
                    // equals the scroll offset is on screen, and that one's image gets the tap.
                    for (int c = 0; desc.equals(shown.getText().toString()) && c < pager.getChildCount(); c++) {
                        if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                            pager.getChildAt(c).findViewById(R.id.image_banner_bg).performClick();
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        // The banner tap starts an activity from home, and AppHost.next returns it.
        return AppHost.next(home);
    }

    private static void waitForText(Activity activity, String text) {
        AppHost.waitFor(text, () -> !AppHost.views(activity.getWindow().getDecorView(), AppHost.withText(text)).isEmpty());
    }

    private static boolean playing(List<MediaPlayer> players, String url) {
        // Only the newest player is checked, because each later item is played by a newly created
        // player.
        MediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && last.isPlaying()
                && DataSource.toDataSource(url).equals(((ShadowMediaPlayer) Shadow.extract(last)).getDataSource());
    }

    /** The floating player's window, which FloatViewService keeps. */
    private static View floatView() {
        // The window manager's shadow lists every view added as a window, and the floating player
        // is one of them.
        Object windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : ((ShadowWindowManagerImpl) windows).getViews()) {
            if (view instanceof FloatView) {
                return view;
            }
        }
        // Fails the test when no floating view has been added.
        throw new AssertionError("no floating player");
    }
}
