/*
 * Walks one user through the user centre on a local backend. The user logs in, opens the message
 * screens, edits each profile row and checks every value on the server record. A fresh launch must
 * then show the new values, and logging out must lead to the login screen on that launch and the
 * next. The helpers find views by id or visible text, so layout changes to the profile rows or
 * title bar can break them. Every step runs in order in one test, and the editors share the one
 * edit screen they return to.
 */
package com.android.senba.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.usercenter.Login2Activity;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.picker.WheelView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;


/** The user centre's messages, profile editing (nickname, signature, baby's nickname, city, avatar) and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {
    /**
     * The login number, also the key for reading this user's record on the server. The
     * refused-nickname check below expects 家长1311, which shares its last four digits.
     */
    private static final String MOBILE = "13800001311";

    /**
     * A JUnit rule field, so each test gets its own instance; its server and data folder serve the
     * login, the record lookups and the avatar file check.
     */
    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void editedProfileShowsInTheUserCenterAndOnTheServerThenLogoutLeadsToLogin() throws Exception {
        Activity home = AppHost.login(backend.server, MOBILE);
        // Index 3 is the tab whose view holds the user-centre rows and labels read below.
        View center = AppHost.tab(home, 3);

        // A new user's messages and notices have nothing to list, which is no loading failure.
        center.findViewById(R.id.layout_usercenter_sys_message).performClick();
        // Checked at once without a wait, unlike the sessions screen below, which is polled until
        // its loading text disappears.
        assertFalse(shows(AppHost.next(home), "加载失败"));
        center.findViewById(R.id.layout_usercenter_message).performClick();
        Activity sessions = AppHost.next(home);
        // A failure text could only appear once loading ends, so checking before this wait could
        // pass while still loading.
        AppHost.waitFor("the sessions", () -> !shows(sessions, "加载中"));
        assertFalse(shows(sessions, "加载失败"));

        center.findViewById(R.id.iv_edit).performClick();
        Activity edit = AppHost.next(home);

        // The server refuses a blank nickname and keeps the old one; a new one is taken.
        Activity editor = openRow(edit, R.id.tv_edit_user_nickname);
        type(editor, " ");
        // Clears earlier toasts so the latest one can only come from this save.
        ShadowToast.reset();
        save(editor);
        AppHost.waitFor("the refusal", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The editor staying open shows that the refused save did not close it.
        assertFalse(editor.isFinishing());
        assertEquals("家长1311", backend.server.user(MOBILE).get("nickname").getAsString());
        type(editor, "新名字");
        save(editor);
        // Hands the editor's result back to the edit screen before the next row is opened from it.
        AppHost.returnResult(edit, editor);

        editor = openRow(edit, R.id.tv_edit_user_mood);
        type(editor, "今天也开心");
        save(editor);
        AppHost.returnResult(edit, editor);
        // The server write can lag the save, so the test polls the record instead of asserting at
        // once.
        AppHost.waitFor("the signature stored", () -> stored("signature").equals("今天也开心"));

        editor = openRow(edit, R.id.tv_edit_user_baby_nickname);
        type(editor, "小豆豆");
        save(editor);
        AppHost.returnResult(edit, editor);
        AppHost.waitFor("the baby's nickname stored", () -> stored("babyNickname").equals("小豆豆"));

        // The city wheel: the stand-in's second province, 广东, and its first city.
        editor = openRow(edit, R.id.tv_edit_user_baby_location);
        ((WheelView) ((ViewGroup) editor.findViewById(R.id.view_wheel)).getChildAt(0)).setCurrentItem(1);
        editor.findViewById(R.id.btn_sure).performClick();
        AppHost.returnResult(edit, editor);
        // A prefix match, because the stored location carries more underscore-separated parts
        // after the city.
        AppHost.waitFor("the city stored", () -> stored("location").startsWith("广东_广州市_"));

        // The avatar: a camera picture in DCIM, as a gallery lists it.
        File picture = AppHost.picture(Environment.DIRECTORY_DCIM, "Camera/IMG_1311.png");
        editor = openRow(edit, R.id.iv_edit_user_icon);
        GridView grid = (GridView) editor.findViewById(R.id.select_image_grid);
        // Exactly one grid item is expected, so any other picture the gallery lists would fail
        // this check.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AppHost.returnResult(edit, editor);
        AppHost.waitFor("the avatar stored", () -> !stored("avatar").isEmpty());
        String avatar = stored("avatar");
        // Compares the picked file with the uploaded copy, found under files by the last path
        // segment of the stored avatar; a value ending in /a.png maps to files/a.png.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(backend.data.resolve("files").resolve(avatar.substring(avatar.lastIndexOf('/') + 1))));
        assertEquals("新名字", stored("nickname"));

        // The next start shows the new values in the user centre.
        home = AppHost.launch();
        center = AppHost.tab(home, 3);
        assertEquals("新名字", text(center, R.id.tv_user_name));
        // The signature is shown through a format string, so the expected text is built the same
        // way.
        assertEquals(home.getString(R.string.user_center_signature, "今天也开心"), text(center, R.id.tv_user_signature));
        assertEquals("小豆豆", text(center, R.id.tv_user_baby_name));
        assertEquals("广州市", text(center, R.id.tv_user_location));
        assertTrue(AppPreferences.getUserInfo(home).getAvatar().endsWith(avatar));

        // 设置 → 退出登录; the next start reaches the login screen.
        assertEquals(Login2Activity.class, AppHost.logout(home).getClass());
        assertEquals(Login2Activity.class, AppHost.launch().getClass());
    }

    /**
     * Reads one field of this user's server record as a string; a missing field makes get return
     * null and the call fail.
     */
    private String stored(String field) {
        JsonObject user = backend.server.user(MOBILE);
        return user.get(field).getAsString();
    }

    /** Taps the profile row that holds this view and returns the screen it opens. */
    private static Activity openRow(Activity edit, int id) {
        ((View) edit.findViewById(id).getParent().getParent()).performClick();
        return AppHost.next(edit);
    }

    /**
     * All three text editors share the et_edit_user field, and setText replaces whatever it held.
     */
    private static void type(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_edit_user)).setText(text);
    }

    /** Taps the title bar's 保存. */
    private static void save(Activity editor) {
        // Clicks the first view whose text contains the save string; with none found, get(0)
        // throws.
        ArrayList<View> found = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(found, editor.getString(R.string.uncomfortable_sava),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * findViewsWithText also matches hidden views and text that merely contains the phrase, so
     * only a shown match counts.
     */
    private static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }

    private static String text(View center, int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }
}
