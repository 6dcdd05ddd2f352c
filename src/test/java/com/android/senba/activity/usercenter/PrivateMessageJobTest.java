package com.android.senba.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


/** J6: private messages from a thread author's page, the session list, and an incoming message. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageJobTest {

    /** The text of a seeded featured thread by another parent (user 2, 育儿顾问). */
    private static final String POST = "先从米粉开始，一次只加一种新食物，观察三天。";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void messagesSentFromAnAuthorsPageAreStoredAndListedAndAnIncomingOneComesFirstWithTheRedDot() {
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
        AppHost.click(author.getWindow().getDecorView(), "私信");
        Activity chat = AppHost.next(author);
        assertEquals(ImMessageActivity.class, chat.getClass());

        EditText input = (EditText) chat.findViewById(R.id.et_emoji);
        for (String text : new String[]{"  ", "你好", "宝宝几个月了"}) {
            input.setText(text);
            chat.findViewById(R.id.tv_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String me = AppPreferences.getString(app, "userId", "");
        AppHost.waitFor("both messages stored", () -> backend.server.dialogue(me, "2").size() == 2);
        assertEquals(Arrays.asList("你好", "宝宝几个月了"), backend.server.dialogue(me, "2"));

        AppHost.tab(home, 3).findViewById(R.id.layout_usercenter_message).performClick();
        // Robolectric's TabHost keeps each tab's indicator in its spec, not in the TabWidget.
        View redDot = shadowOf(shadowOf((TabHost) home.findViewById(R.id.carquotes_tab_host)).getCurrentTabSpec())
                .getIndicatorAsView().findViewById(R.id.iv_red_point);
        assertEquals(View.GONE, redDot.getVisibility());
        Activity sessions = AppHost.next(home);
        AppHost.waitFor("the session listed", () -> AppHost.find(sessions.getWindow().getDecorView(), "宝宝几个月了") != null);

        home.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.android.senba")
                .putExtra("cn.jpush.android.MESSAGE", "四个月了")
                .putExtra("cn.jpush.android.EXTRA", "{\"fromUserId\":\"1\",\"nickname\":\"育儿小编\",\"id\":\"900\","
                        + "\"avatar\":\"\",\"time\":\"2024-01-01 10:00:00\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("四个月了", ImMessageDaoHelper.newInstance(app).getMessages(1, "1", me).get(0).getMessage());
        ListView list = ((PullToRefreshSwipMenuListView) sessions.findViewById(R.id.lv_message_session)).getRefreshableView();
        assertEquals("四个月了", ((MessageSessionModel) list.getItemAtPosition(list.getHeaderViewsCount())).getMessage());
        assertEquals(View.VISIBLE, redDot.getVisibility());
    }
}
