/*
 * Drives private messaging for one logged-in parent, from a featured thread's author page to the
 * chat, then the session list, then pushed messages. Chat paging is checked by seeding 32 messages
 * from user 2 through the server and pulling down to load the older page. Sent messages are
 * checked both on the phone, through ImMessageDaoHelper, and on the server, through dialogue; a
 * blank input and a second tap on send must add nothing. Incoming messages are simulated with the
 * JPush broadcast and must reach the database, the top of the session list and the tab's red dot.
 */
package com.android.senba.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.group.FansInfoActivity;
import com.android.senba.activity.group.ImMessageActivity;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.database.helper.ImMessageDaoHelper;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.util.AppPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshSwipMenuListView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;


/** Private messages from a thread author's page, the session list, and an incoming message. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageJobTest {

    /** The text of a seeded featured thread by another parent (user 2, 育儿顾问). */
    private static final String POST = "先从米粉开始，一次只加一种新食物，观察三天。";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void messagesSentFromAnAuthorsPageAreStoredAndListedAndAnIncomingOneComesFirstWithTheRedDot() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = AppHost.login(backend.server, "13800001601");
        View club = AppHost.tab(home, 0);
        AppHost.waitFor("the featured threads", () -> AppHost.find(club, POST) != null);
        AppHost.click(club, POST);
        Activity thread = AppHost.next(home);
        assertEquals(ThreadDetailActivity.class, thread.getClass());
        thread.findViewById(R.id.threaddetail_iv_portrait).performClick();
        Activity author = AppHost.next(thread);
        assertEquals(FansInfoActivity.class, author.getClass());
        AppHost.waitFor("the author's profile", () -> AppHost.find(author.getWindow().getDecorView(), "育儿顾问") != null);
        // The author has sent 32 messages: the chat shows the newest page of 30, and a pull down adds the older 2.
        String me = AppPreferences.getString(app, "userId", "");
        for (int i = 1; i <= 32; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.server.port()
                    + "/fansClubImDialogues?uid=2&toUserId=" + me + "&message=m" + i).openConnection();
            post.setRequestMethod("POST");
            post.getInputStream().readAllBytes();
        }
        AppHost.click(author.getWindow().getDecorView(), "私信");
        Activity chat = AppHost.next(author);
        assertEquals(ImMessageActivity.class, chat.getClass());
        EasyRecyclerView messages = (EasyRecyclerView) chat.findViewById(R.id.lv_im);
        RecyclerArrayAdapter<?> listed = (RecyclerArrayAdapter<?>) messages.getAdapter();
        // The chat first loads a page of 30, the newest.
        AppHost.waitFor("the newest page", () -> listed.getCount() == 30);
        // Pull-to-refresh starts only when the list is at its top, so the list is scrolled there
        // first.
        messages.getRecyclerView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A down at y 10, moves to 40 and 400, then an up, 20 ms apart at x 50: a 390 px drag
        // downward that should trigger the refresh.
        int[] ys = {10, 40, 400, 400}, actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            messages.getSwipeToRefresh().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, actions[i], 50, ys[i], 0));
        }
        AppHost.waitFor("the older page", () -> listed.getCount() > 30);
        // Exactly the two older messages are added, with none listed twice.
        assertEquals(32, listed.getCount());

        EditText input = (EditText) chat.findViewById(R.id.et_emoji);
        // The blank input should send nothing; its trimmed text is empty, so the wait below passes
        // at once.
        for (String text : new String[]{"  ", "你好", "宝宝几个月了"}) {
            input.setText(text);
            chat.findViewById(R.id.tv_send).performClick();
            // A second tap on send, on the emptied input, before the server answers.
            chat.findViewById(R.id.tv_send).performClick();
            String sent = text.trim();
            // Passes once the trimmed text is stored on the phone in the dialogue with user 2.
            AppHost.waitFor("the message kept on the phone", () -> sent.isEmpty() || ImMessageDaoHelper.newInstance(app)
                    .getMessages(1, "2", me).stream().anyMatch(m -> sent.equals(m.getMessage())));
        }
        // The 32 seeded messages plus the two real ones, so the blank input and the second taps
        // added none.
        AppHost.waitFor("both messages stored", () -> backend.server.dialogue(me, "2").size() == 34);
        assertEquals(Arrays.asList("你好", "宝宝几个月了"), backend.server.dialogue(me, "2").subList(32, 34));

        // Tab 3 is the user centre, whose message row opens the session list.
        AppHost.tab(home, 3).findViewById(R.id.layout_usercenter_message).performClick();
        // Robolectric's TabHost keeps each tab's indicator in its spec, not in the TabWidget.
        View redDot = shadowOf(shadowOf((TabHost) home.findViewById(R.id.carquotes_tab_host)).getCurrentTabSpec())
                .getIndicatorAsView().findViewById(R.id.iv_red_point);
        // No unread message has arrived yet, so the dot is hidden.
        assertEquals(View.GONE, redDot.getVisibility());
        Activity sessions = AppHost.next(home);
        AppHost.waitFor("the session listed", () -> AppHost.find(sessions.getWindow().getDecorView(), "宝宝几个月了") != null);

        // User 1 is a new partner, whose message should be stored and listed first.
        receive(home, "1", "育儿小编", "900", "四个月了");
        assertEquals("四个月了", ImMessageDaoHelper.newInstance(app).getMessages(1, "1", me).get(0).getMessage());
        ListView list = ((PullToRefreshSwipMenuListView) sessions.findViewById(R.id.lv_message_session)).getRefreshableView();
        // The first row after the list's headers is the newest session.
        assertEquals("四个月了", ((MessageSessionModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMessage());
        assertEquals(View.VISIBLE, redDot.getVisibility());

        // A message from the partner listed by the server updates that partner's row; no second row.
        receive(home, "2", "育儿顾问", "901", "好的");
        // Two sessions remain, user 2 from the chat and user 1 from the push; headers and footers
        // are not counted as rows.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** A private message pushed to the app as JPush delivers it. */
    private static void receive(Activity home, String from, String nickname, String id, String text) {
        // Carries the action, category and extras a JPush receiver gets; EXTRA is JSON naming the
        // sender, the message id and a time.
        home.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.android.senba")
                .putExtra("cn.jpush.android.MESSAGE", text)
                .putExtra("cn.jpush.android.EXTRA", "{\"fromUserId\":\"" + from + "\",\"nickname\":\"" + nickname + "\",\"id\":\""
                        + id + "\",\"avatar\":\"\",\"time\":\"2024-01-01 10:00:00\"}"));
        // Runs the broadcast and any work it queued on the main thread, so the checks right after
        // it see the effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
