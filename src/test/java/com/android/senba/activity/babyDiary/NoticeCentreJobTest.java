/*
 * Pushes two notices through AppHost.notice and opens 系统消息 from the user-center tab. One notice
 * has typeId 8 with a thread id; the other has typeId 2 with an activity class name and club id as
 * its url. The type list must show both notices' content. Tapping 圈子提醒 lists the first notice,
 * which opens ThreadDetailActivity, and tapping 育儿指南 lists the second, which opens
 * ClubDetailActivity. Each detail screen is awaited until text from the backend appears in it.
 */
package com.android.senba.activity.babyDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.activity.group.ThreadDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Notices of two types arrive by push, 系统消息 lists both types, and each notice opens its target. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCentreJobTest {

    /**
     * The intent action handed to AppHost.notice with each notice.
     */
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void twoNoticeTypesAreListedAndEachNoticeOpensItsThreadOrClub() {
        Activity home = AppHost.login(backend.server, "13800001602");
        // 7001 and 7002 are the notices' ids; the JSON string is each notice's extras, whose
        // fields decide where it leads.
        AppHost.notice(RECEIVED, 7001, "有人回复了你", "育儿小编回复了你的帖子",
                "{\"typeId\":8,\"id\":\"101\",\"time\":\"2024-01-01 10:00:00\",\"keyWord\":\"查看\",\"position\":3}");
        AppHost.notice(RECEIVED, 7002, "辅食交流开课了", "来圈子看看",
                "{\"typeId\":2,\"messageType\":2,\"url\":\"com.android.senba.activity.group.ClubDetailActivity?id=2\","
                        + "\"keyWord\":\"去看看\"}");

        // Tab 3 is the page holding the system-message row.
        AppHost.tab(home, 3).findViewById(R.id.layout_usercenter_sys_message).performClick();
        Activity types = AppHost.next(home);
        assertEquals(MessageTypeListActivity.class, types.getClass());
        View typeList = types.getWindow().getDecorView();
        assertNotNull(AppHost.find(typeList, "育儿小编回复了你的帖子"));
        assertNotNull(AppHost.find(typeList, "来圈子看看"));

        AppHost.click(typeList, "圈子提醒");
        Activity notices = AppHost.next(types);
        AppHost.click(notices.getWindow().getDecorView(), "有人回复了你");
        Activity thread = AppHost.next(notices);
        assertEquals(ThreadDetailActivity.class, thread.getClass());
        // The thread's content comes from the backend asynchronously, so the test waits for a
        // known line of it.
        AppHost.waitFor("the thread", () -> AppHost.find(thread.getWindow().getDecorView(), "在这里认识同龄宝宝的爸妈，分享成长点滴。") != null);

        // typeList still belongs to the types screen, so the second type opens from the same list
        // without going back.
        AppHost.click(typeList, "育儿指南");
        notices = AppHost.next(types);
        AppHost.click(notices.getWindow().getDecorView(), "辅食交流开课了");
        Activity club = AppHost.next(notices);
        assertEquals(ClubDetailActivity.class, club.getClass());
        AppHost.waitFor("the club", () -> AppHost.find(club.getWindow().getDecorView(), "辅食做法和心得") != null);
    }
}
