/*
 * Walks the follow feature through the app against the local backend for one logged-in parent. It
 * opens the author of a featured thread, follows them, and checks the server's follow list. A raw
 * POST then makes user 2 follow the author as well, and the fans screen is searched for a hit and
 * a miss before a fan found by search is followed. Finally the author is unfollowed through a
 * confirmation screen and their replies are read. Each step checks backend.server's follow list,
 * which depends on the steps before it, so the order matters.
 */
package com.android.senba.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;


/** People: a thread's author's page, follow and unfollow, the author's replies and fans. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {

    private static final String MOBILE = "13800001501";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void followAndUnfollowAThreadAuthorAndReadTheirRepliesAndFans() throws IOException {
        Activity home = AppHost.login(backend.server, MOBILE);
        View window = home.getWindow().getDecorView();
        // Threads load from the server, so the portrait is tapped only after the item is shown.
        AppHost.waitFor("the featured threads", () -> AppHost.item(window, "欢迎来到同龄宝宝圈") != null);
        AppHost.item(window, "欢迎来到同龄宝宝圈").findViewById(R.id.groupdetail_item_iv_portrait).performClick();
        Activity author = AppHost.next(home);
        TextView follow = (TextView) author.findViewById(R.id.tv_follow_text);
        AppHost.waitFor("the author's page", () -> AppHost.shows(author.getWindow().getDecorView()).contains("[育儿小编]"));

        follow.performClick();
        AppHost.waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
        // The server now lists exactly this author as followed by this parent.
        assertEquals(Collections.singletonList("育儿小编"), backend.server.follows(MOBILE));

        // Another parent (user 2) follows the author too.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.server.port()
                + "/fansClubUsers?uid=2&action=follow&userId=1").openConnection();
        post.setRequestMethod("POST");
        // getInputStream sends the POST, and reading the body finishes the exchange before the app
        // asks for the fans.
        post.getInputStream().readAllBytes();
        author.findViewById(R.id.tv_user_fans).performClick();
        Activity fans = AppHost.next(author);
        AppHost.waitFor("the fans", () -> AppHost.shows(fans.getWindow().getDecorView()).contains("家长1501"));
        // Opens the search bar; the view with id tv_cancel is what submits the typed text here,
        // opening a results screen.
        fans.findViewById(R.id.tv_srarch_tip).performClick();
        EditText search = (EditText) fans.findViewById(R.id.et_user_search);
        search.setText("1501");
        fans.findViewById(R.id.tv_cancel).performClick();
        // Part of a nickname is enough: the digits alone find the matching fan.
        assertTrue(AppHost.shows(AppHost.next(fans).getWindow().getDecorView()).contains("[家长1501]"));
        search.setText("爸爸");
        fans.findViewById(R.id.tv_cancel).performClick();
        // A query that matches no fan shows the empty message.
        assertTrue(AppHost.shows(AppHost.next(fans).getWindow().getDecorView()).contains("[没有找到相关用户]"));
        // Following a found fan keeps them listed, now followed. A new fans screen: here, unlike on a phone, the
        // search screen filters the very list that the fans screen handed it.
        author.findViewById(R.id.tv_user_fans).performClick();
        Activity fansAgain = AppHost.next(author);
        AppHost.waitFor("the fans again", () -> AppHost.shows(fansAgain.getWindow().getDecorView()).contains("育儿顾问"));
        fansAgain.findViewById(R.id.tv_srarch_tip).performClick();
        ((EditText) fansAgain.findViewById(R.id.et_user_search)).setText("顾问");
        fansAgain.findViewById(R.id.tv_cancel).performClick();
        View found = AppHost.next(fansAgain).getWindow().getDecorView();
        AppHost.waitFor("the found fan", () -> AppHost.item(found, "育儿顾问") != null);
        // iv_user_action is the follow button on the result row.
        AppHost.item(found, "育儿顾问").findViewById(R.id.iv_user_action).performClick();
        AppHost.waitFor("the follow from the search", () -> backend.server.follows(MOBILE).contains("育儿顾问"));
        // The followed fan is still listed on the results screen.
        assertTrue(AppHost.shows(found).contains("[育儿顾问]"));

        // Tapping while already following opens a confirmation screen instead of unfollowing at
        // once; its first option confirms.
        follow.performClick();
        Activity confirm = AppHost.next(author);
        ((ViewGroup) confirm.findViewById(R.id.layout_main)).getChildAt(0).performClick();
        AppHost.waitFor("the unfollow", () -> follow.getText().toString().equals("关注"));
        // Only the fan followed from the search remains.
        assertEquals(Collections.singletonList("育儿顾问"), backend.server.follows(MOBILE));

        author.findViewById(R.id.layout_fans_reply).performClick();
        Activity replies = AppHost.next(author);
        // The author's replies list shows the thread title they replied to alongside the reply
        // text.
        AppHost.waitFor("the replies", () -> AppHost.shows(replies.getWindow().getDecorView())
                .contains("[回复育儿顾问：六个月辅食怎么加] [米粉用温水冲，先调稀一点。]"));
    }
}
