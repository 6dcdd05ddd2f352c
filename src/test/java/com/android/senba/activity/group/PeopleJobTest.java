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

import java.util.Collections;


/** People: a thread's author's page, follow and unfollow, the author's replies and fans. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {

    private static final String MOBILE = "13800001501";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void followAndUnfollowAThreadAuthorAndReadTheirRepliesAndFans() {
        Activity home = AppHost.login(backend.server, MOBILE);
        View window = home.getWindow().getDecorView();
        AppHost.waitFor("the featured threads", () -> AppHost.item(window, "欢迎来到同龄宝宝圈") != null);
        AppHost.item(window, "欢迎来到同龄宝宝圈").findViewById(R.id.groupdetail_item_iv_portrait).performClick();
        Activity author = AppHost.next(home);
        TextView follow = (TextView) author.findViewById(R.id.tv_follow_text);
        // shows() yields the shown texts in brackets, so the bracketed name matches the whole text
        // only.
        AppHost.waitFor("the author's page", () -> AppHost.shows(author.getWindow().getDecorView()).contains("[育儿小编]"));

        follow.performClick();
        AppHost.waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
        // The server records the author's nickname as followed.
        assertEquals(Collections.singletonList("育儿小编"), backend.server.follows(MOBILE));

        author.findViewById(R.id.tv_user_fans).performClick();
        Activity fans = AppHost.next(author);
        AppHost.waitFor("the fans", () -> AppHost.shows(fans.getWindow().getDecorView()).contains("家长1501"));
        // The search tip opens the search field.
        fans.findViewById(R.id.tv_srarch_tip).performClick();
        EditText search = (EditText) fans.findViewById(R.id.et_user_search);
        search.setText("1501");
        // This tap runs the search and opens a results screen.
        fans.findViewById(R.id.tv_cancel).performClick();
        // The search matches on part of a nickname.
        assertTrue(AppHost.shows(AppHost.next(fans).getWindow().getDecorView()).contains("[家长1501]"));
        search.setText("爸爸");
        fans.findViewById(R.id.tv_cancel).performClick();
        assertTrue(AppHost.shows(AppHost.next(fans).getWindow().getDecorView()).contains("[没有找到相关用户]"));

        follow.performClick();
        // Unfollowing is confirmed on a separate screen, whose first entry under layout_main
        // confirms.
        Activity confirm = AppHost.next(author);
        ((ViewGroup) confirm.findViewById(R.id.layout_main)).getChildAt(0).performClick();
        AppHost.waitFor("the unfollow", () -> follow.getText().toString().equals("关注"));
        // After unfollowing, the server holds no follows for this user.
        assertTrue(backend.server.follows(MOBILE).isEmpty());

        author.findViewById(R.id.layout_fans_reply).performClick();
        Activity replies = AppHost.next(author);
        // A reply is listed with its thread's title beside the reply text.
        AppHost.waitFor("the replies", () -> AppHost.shows(replies.getWindow().getDecorView())
                .contains("[回复育儿顾问：六个月辅食怎么加] [米粉用温水冲，先调稀一点。]"));
    }
}
