/*
 * Checks the push wiring around login and notification taps. After login, the push alias must
 * equal the stored userId and the registration flag must be set. Three opened-notification
 * broadcasts follow, each with a JSON extra. After each one, the next activity the application
 * started shows which screen the notice led to. The last case also builds the article screen from
 * that intent and waits for its title.
 */
package com.android.senba.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.senba.AppHost;
import com.android.senba.activity.expert.ExpertArticleDetailActivity;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.model.ThreadModel;
import com.android.senba.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Login registers the user's id as the push alias, and opened notifications start the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * The action each simulated notice is sent with, marking it as a tapped notification.
     */
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void loginSetsTheAliasAndOpenedNoticesStartTheOrdersTheThreadAndTheExpertArticle() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.login(backend.server, "13800001603");
        assertEquals(AppPreferences.getString(app, "userId", ""), JPushInterface.alias);
        // UID_REGISTER reads 1 once login has registered the id, and 0 when unset.
        assertEquals(1, AppPreferences.getIntOrZero(app, AppPreferences.UID_REGISTER));
        // Drops the activities login started, so each later getNextStartedActivity returns the one
        // a notice caused.
        shadowOf(app).clearNextStartedActivities();

        // The extra's typeId picks the screen: 6 here leads to the orders screen.
        AppHost.notice(OPENED, 8001, "订单已发货", "你的订单已发货", "{\"typeId\":6}");
        assertEquals(MyOrdersInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppHost.notice(OPENED, 8002, "有人回复了你", "育儿小编回复了你的帖子",
                "{\"typeId\":8,\"id\":\"101\",\"time\":\"2024-01-01 10:00:00\",\"position\":3}");
        Intent thread = shadowOf(app).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The notice's "id" value arrives as the tid of the ThreadModel passed in the "thread"
        // extra.
        assertEquals("101", ((ThreadModel) thread.getSerializableExtra("thread")).getTid());

        // typeId 3 with messageType 2 carries the target as a class name plus a sourceID query in
        // "url".
        AppHost.notice(OPENED, 8003, "专家讲堂", "发烧了怎么办", "{\"typeId\":3,\"messageType\":2,"
                + "\"url\":\"com.android.senba.activity.expert.ExpertArticleDetailActivity?sourceID=e3\"}");
        Intent expert = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpertArticleDetailActivity.class.getName(), expert.getComponent().getClassName());
        // Built from the exact intent the notice started, so its extras drive what the article
        // screen loads.
        Activity article = Robolectric.buildActivity(ExpertArticleDetailActivity.class, expert).setup().get();
        AppHost.waitFor("the article", () -> AppHost.find(article.getWindow().getDecorView(), "发烧了怎么办") != null);
    }
}
