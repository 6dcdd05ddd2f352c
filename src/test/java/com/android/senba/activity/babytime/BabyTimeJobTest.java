package com.android.senba.activity.babytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.service.PublishBabyTimeService;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;



/** A baby time with text and two pictures is published, shown, liked, commented on, replied to and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BabyTimeJobTest {

    private static final String MOBILE = "13800001801";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void publishesAPostWithTwoPicturesThenLikesCommentsRepliesAndDeletesIt() throws Exception {
        AppHost.picture(Environment.DIRECTORY_PICTURES, "a.png");
        AppHost.picture(Environment.DIRECTORY_PICTURES, "b.png");
        Activity home = AppHost.login(backend.server, MOBILE);
        Activity timeline = openTimeline(home);
        // A post of one picture that is deleted before its upload is refused; the post queued after it still goes out.
        File lost = AppHost.picture(Environment.DIRECTORY_PICTURES, "lost.png");
        lost.setLastModified(System.currentTimeMillis() + 60000); // the newest, listed first
        Activity refused = openAdd(timeline);
        pickPictures(refused, 1);
        lastAction(refused, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick(); // the mobile-data warning, shown once
        returnResult(refused, timeline);
        assertTrue(lost.delete());

        Activity add = openAdd(timeline);
        View publish = lastAction(add, 1);
        publish.performClick();
        assertFalse("nothing to publish is refused", publish.isEnabled() || add.isFinishing());

        ((EditText) add.findViewById(R.id.et_baby_time)).setText("第一次翻身");
        pickPictures(add, 2);
        assertEquals(3, images(add, R.id.gv_add_baby_time).getChildCount());
        publish.performClick();
        returnResult(add, timeline);
        // Both posts wait in the service's queue, as when the second is sent while the first uploads.
        PublishBabyTimeService service = Robolectric.buildService(PublishBabyTimeService.class).create().get();
        service.onStartCommand(publishIntent(), 0, 1);
        service.onStartCommand(publishIntent(), 0, 2);
        AppHost.waitFor("the queue published", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(List.of("第一次翻身|2|0|0"), backend.server.babyTimes(MOBILE));
        // Android destroys the service once it has stopped itself. The refused post, sent again from the open
        // timeline once its picture is back, goes out through a new service, and the timeline hears it.
        service.onDestroy();
        AppHost.picture(Environment.DIRECTORY_PICTURES, "lost.png");
        List<View> resend = AppHost.views(timeline.getWindow().getDecorView(), AppHost.withId(R.id.btn_repeat));
        assertEquals(1, resend.size());
        resend.get(0).performClick();
        PublishBabyTimeService again = Robolectric.buildService(PublishBabyTimeService.class).create().get();
        again.onStartCommand(publishIntent(), 0, 1);
        AppHost.waitFor("the post sent again", () -> shadowOf(again).isStoppedBySelf());
        AppHost.waitFor("the timeline told", () -> AppHost.views(timeline.getWindow().getDecorView(), AppHost.withId(R.id.btn_repeat)).isEmpty());

        Activity list = openTimeline(home);
        AppHost.waitFor("the post in the timeline", () -> find(list, "第一次翻身") != null);
        // The resent post is listed too, above this one.
        View post = AppHost.item(list.getWindow().getDecorView(), "第一次翻身");
        assertEquals(2, ((EasyRecyclerView) post.findViewById(R.id.gv_baby_time_image)).getRecyclerView().getChildCount());
        Activity detail = openDetail(list);
        detail.findViewById(R.id.tv_babytime_like).performClick();
        for (String text : new String[]{"第一条", "第二条"}) {
            find(detail, "评论").performClick();
            send(detail, text);
        }
        tap(find(detail, "第一条"));
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_lv);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        send(detail, "谢谢");
        List<String> newestFirst = List.of("回复@家长1801:谢谢", "第二条", "第一条");
        AppHost.waitFor("the reply", () -> comments(detail).equals(newestFirst));

        detail.onBackPressed();
        returnResult(detail, list);
        Activity reopened = openDetail(list);
        AppHost.waitFor("the comments again", () -> comments(reopened).equals(newestFirst));
        assertTrue("liked", reopened.findViewById(R.id.tv_babytime_like).isSelected());
        lastAction(reopened, 0).performClick(); // 更多
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        returnResult(reopened, list);
        assertEquals(List.of("第一次翻身|2|1|3|deleted", "|1|0|0"), backend.server.babyTimes(MOBILE));
        assertNull(find(list, "第一次翻身"));
    }

    /** The next start of the publishing service. */
    private static Intent publishIntent() {
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(PublishBabyTimeService.class.getName()));
        return service;
    }

    private static Activity openAdd(Activity timeline) {
        timeline.findViewById(R.id.iv_record).performClick();
        return AppHost.next(timeline);
    }

    /** Picks the gallery's newest pictures from the add screen's picture grid. */
    private static void pickPictures(Activity add, int count) {
        images(add, R.id.gv_add_baby_time).getChildAt(0).performClick();
        Activity picker = AppHost.next(add);
        GridView grid = (GridView) picker.findViewById(R.id.select_image_grid);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        lastAction(picker, 1).performClick();
        returnResult(picker, add);
    }

    /** The user centre tab's "my baby time". */
    private static Activity openTimeline(Activity home) {
        ((TabHost) home.findViewById(R.id.carquotes_tab_host)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_usercenter_baby_time).performClick();
        return AppHost.next(home);
    }

    private static Activity openDetail(Activity timeline) {
        AppHost.waitFor("the post", () -> find(timeline, "第一次翻身") != null);
        tap(find(timeline, "第一次翻身"));
        Activity detail = AppHost.next(timeline);
        AppHost.waitFor("the detail", () -> find(detail, "第一次翻身") != null);
        return detail;
    }

    private static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_emoji)).setText(text);
        detail.findViewById(R.id.tv_send).performClick();
        AppHost.waitFor("the comment " + text, () -> !comments(detail).isEmpty() && comments(detail).get(0).endsWith(text));
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        AppHost.waitFor(from.getClass().getSimpleName() + " to close", from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Clicks the view, or the nearest view around it that takes clicks. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The items of a picture grid. */
    private static ViewGroup images(Activity activity, int id) {
        return ((EasyRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    /** The title bar's last action, or with offset 0 its "more" menu. */
    private static View lastAction(Activity activity, int offset) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.layout_title);
        ViewGroup actions = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        return actions.getChildAt(offset == 0 ? 0 : actions.getChildCount() - offset);
    }

    private static List<String> comments(Activity detail) {
        List<String> texts = new ArrayList<>();
        for (View v : AppHost.views(detail.getWindow().getDecorView(), AppHost.withId(R.id.tv_babytime_reply_content))) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The shown TextView with this text, or null. */
    private static View find(Activity activity, String text) {
        return AppHost.find(activity.getWindow().getDecorView(), text);
    }
}
