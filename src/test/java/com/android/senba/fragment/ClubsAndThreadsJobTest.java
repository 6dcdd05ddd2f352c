/*
 * Drives the app through AppHost against the rule's server. It follows three clubs from the club
 * list and waits for each to appear on the home club page. Another member posts enough threads to
 * need a second page, and the test checks the paging. It then replies to the club's first thread,
 * searches for a thread, and checks the search history is removed. row() locates list rows by
 * their text across all screens, and titleAction() reaches the last action of a title bar. Each
 * new screen is taken with AppHost.next from the screen that started it.
 */
package com.android.senba.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.activity.group.GroupAllActivity;
import com.android.senba.activity.group.GroupSearchActivity;
import com.android.senba.activity.group.ReplyThreadActivity;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.model.ThreadModel;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;


/** From tab 0 to the club list and back with followed clubs (none left to recommend), a club's two pages, a reply to one of its threads, a thread search and its history. */
@RunWith(RobolectricTestRunner.class)
public class ClubsAndThreadsJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void followedClubsJoinMyClubsAThreadTakesAReplyAndASearchFindsAThread() throws IOException {
        String mobile = "13800001401";
        Activity home = AppHost.login(backend.server, mobile);
        View clubs = AppHost.clubPage(home);
        // The club page first shows recommended clubs, and this one is expected among them.
        AppHost.waitFor("the recommended clubs", () -> row(clubs, "辅食交流") != null);

        row(clubs, "关注更多圈子").performClick();
        Activity all = AppHost.next(home);
        assertEquals(GroupAllActivity.class, all.getClass());
        AppHost.waitFor("the club list", () -> row(all.getWindow().getDecorView(), "同龄宝宝圈") != null);
        row(all.getWindow().getDecorView(), "同龄宝宝圈").findViewById(R.id.fansgroup_item_add).performClick();
        // A followed club counts once it is on the home page with its add button hidden, the form
        // used for clubs already followed.
        AppHost.waitFor("the club among mine", () -> row(clubs, "同龄宝宝圈") != null
                && row(clubs, "同龄宝宝圈").findViewById(R.id.fansgroup_item_add).getVisibility() == View.GONE);
        assertEquals(Collections.singletonList("1"), backend.server.clubsOf(mobile));
        // Switches the list to another category, where the other two clubs are listed.
        row(all.getWindow().getDecorView(), "兴趣圈").performClick();
        for (String name : new String[]{"辅食交流", "亲子游戏"}) {
            row(all.getWindow().getDecorView(), name).findViewById(R.id.fansgroup_item_add).performClick();
            AppHost.waitFor(name + " among mine", () -> row(clubs, name) != null
                    && row(clubs, name).findViewById(R.id.fansgroup_item_add).getVisibility() == View.GONE);
        }
        // With all three followed, the recommendation area shows its empty text.
        AppHost.waitFor("no recommended club left", () -> row(clubs, home.getString(R.string.fansgroup_recommend_empty)) != null);
        assertEquals(Arrays.asList("1", "2", "3"), backend.server.clubsOf(mobile));

        // Another member posts 25 threads, so the club's 26 take two pages of 20.
        for (int i = 1; i <= 25; i++) {
            // Posts straight to the server as member 2 in club 1, with the title URL-encoded.
            // Reading the body makes the request complete before the next one.
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.server.port()
                    + "/fansClubThread?uid=2&clubId=1&title=" + URLEncoder.encode("同龄话题" + i, StandardCharsets.UTF_8)).openConnection();
            post.setRequestMethod("POST");
            post.getInputStream().readAllBytes();
        }
        row(clubs, "同龄宝宝圈").performClick();
        Activity club = AppHost.next(home);
        assertEquals(ClubDetailActivity.class, club.getClass());
        AppHost.waitFor("the club's threads", () -> row(club.getWindow().getDecorView(), "欢迎来到同龄宝宝圈") != null);
        // row() returns a direct child of the RecyclerView, so its parent is the thread list.
        RecyclerView threads = (RecyclerView) row(club.getWindow().getDecorView(), "欢迎来到同龄宝宝圈").getParent();
        RecyclerArrayAdapter<?> listed = (RecyclerArrayAdapter<?>) threads.getAdapter();
        // Keeps the smallest count seen at any change notice, starting from the current count, to
        // catch the first page being cleared while the second loads.
        int[] fewest = {listed.getCount()};
        listed.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fewest[0] = Math.min(fewest[0], listed.getCount());
            }
        });
        // Scrolling to the last item is expected to trigger the load of the next page.
        threads.scrollToPosition(threads.getAdapter().getItemCount() - 1);
        AppHost.waitFor("the second page", () -> listed.getCount() > 20);
        assertEquals("the first page kept while the second is added", 20, fewest[0]);
        // 26 distinct subjects among 26 items means the second page added only the six new
        // threads, with none repeated.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < listed.getCount(); i++) {
            titles.add(((ThreadModel) listed.getItem(i)).getSubject());
        }
        assertEquals(26, listed.getCount());
        assertEquals(26, titles.size());
        // Scrolls back up and runs the looper so the first thread's row is laid out again before
        // it is clicked.
        threads.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        row(club.getWindow().getDecorView(), "欢迎来到同龄宝宝圈").performClick();
        Activity detail = AppHost.next(club);
        assertEquals(ThreadDetailActivity.class, detail.getClass());
        AppHost.waitFor("the thread", () -> "欢迎来到同龄宝宝圈".equals(
                ((TextView) detail.findViewById(R.id.threaddetail_tv_title)).getText().toString()));
        detail.findViewById(R.id.threaddetail_btn_reply).performClick();
        Activity reply = AppHost.next(detail);
        assertEquals(ReplyThreadActivity.class, reply.getClass());
        EditText content = (EditText) reply.findViewById(R.id.et_reply_thread_content);
        // A reply of only spaces is refused with the empty-thread toast. The reset ensures the
        // latest toast comes from this click.
        content.setText("   ");
        ShadowToast.reset();
        titleAction(reply).performClick();
        assertEquals(reply.getString(R.string.thread_empty_error), ShadowToast.getTextOfLatestToast());
        content.setText("我家宝宝也六个月了");
        titleAction(reply).performClick();
        AppHost.waitFor("the reply to be sent", reply::isFinishing);
        // Hands the reply screen's result code and intent to the detail screen by hand. The detail
        // screen then adds the reply to its list.
        shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertNotNull(row(detail.findViewById(R.id.threaddetail_list), "我家宝宝也六个月了"));
        assertEquals(Collections.singletonList("我家宝宝也六个月了"), backend.server.replies("101"));

        home.findViewById(R.id.iv_search).performClick();
        Activity search = AppHost.next(home);
        assertEquals(GroupSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.search_et_key)).setText("辅食");
        search.findViewById(R.id.search_ib_search).performClick();
        AppHost.waitFor("the thread found", () -> row(search.findViewById(R.id.search_lv_result), "六个月辅食怎么加") != null);

        // The keyword joins the history; its ✕ removes it, and the reopened screen has no history to show.
        search.findViewById(R.id.search_et_key).performClick();
        row(search.findViewById(R.id.search_lv_history), "辅食").findViewById(R.id.search_his_ib_delete).performClick();
        // Going back and then calling onStop runs the search screen's stop work before a fresh
        // search screen is opened.
        search.onBackPressed();
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(search);
        home.findViewById(R.id.iv_search).performClick();
        Activity again = AppHost.next(home);
        again.findViewById(R.id.search_et_key).performClick();
        // The reopened screen's history list stays hidden after the box is clicked.
        assertEquals(View.GONE, again.findViewById(R.id.search_lv_history).getVisibility());
    }

    /** The list row (a child of a RecyclerView) with a text that ends in this one (after any tag icons), or null. */
    private static View row(View root, String text) {
        // Matches by suffix, so leading tag icons or text in the same TextView do not stop the
        // match.
        if (root instanceof TextView && ((TextView) root).getText().toString().endsWith(text)) {
            View item = root;
            // Climbs until the parent is a RecyclerView or not a View, leaving the row itself.
            while (item.getParent() instanceof View && !(item.getParent() instanceof RecyclerView)) {
                item = (View) item.getParent();
            }
            // A view at the top of a tree with no parent gives null.
            return item.getParent() == null ? null : item;
        }
        // Depth first in child order, returning the first match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest action of the screen's title bar. */
    private static View titleAction(Activity screen) {
        // Takes the last child of the title layout, then that group's last child.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.layout_title);
        ViewGroup actions = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        return actions.getChildAt(actions.getChildCount() - 1);
    }
}
