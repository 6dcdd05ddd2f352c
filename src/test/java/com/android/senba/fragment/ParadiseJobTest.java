/*
 * Signs in with QQ through AppHost using a test account set on UMSocialService, skips the profile
 * screen and opens tab 2. Each tile is then opened from the home screen and its screen checked.
 * Videos first require a phone verified with the server's SMS code. The evaluation first requires
 * a birthday, and the test then answers its questions and checks the score the server keeps. The
 * handbook opens a gallery of its pictures. The toys show their instructions, and the cartoon
 * shows which outfit is selected.
 */
package com.android.senba.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.mySenba.BabyVideoListActivity;
import com.android.senba.activity.mySenba.EvaluationResultActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.activity.mySenba.ToyPlayActivity;
import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.activity.usercenter.VerifyMoblieActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;


/** The paradise tab as a QQ user: baby videos behind the phone check, the development test with the birthday it asks for, the handbook, the toys and the cartoon. */
@RunWith(RobolectricTestRunner.class)
public class ParadiseJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void videosAfterVerifyingThePhoneTheEvaluationWithItsBirthdayTheHandbookAndTheToysOpenFromTheParadiseTab() {
        // The phone number verified for the QQ account. The server has no user under it until
        // verification succeeds.
        String mobile = "13800001903";
        Bundle account = new Bundle();
        account.putString("openid", "qq-1903");
        account.putString("access_token", "token-1903");
        // The openid and token go into the static accountForTest field before loginWithQQ runs.
        UMSocialService.accountForTest = account;
        // A first QQ sign-in offers the profile; skipped, the baby has no birthday, so the evaluation asks for it.
        Activity profile = AppHost.loginWithQQ();
        assertEquals(CompleteUserInfoActivity.class, profile.getClass());
        // The profile screen's title action skips it and leads to the home screen.
        AppHost.titleAction(profile).performClick();
        Activity home = AppHost.next(profile);
        AppHost.tab(home, 2);

        // The QQ user's phone is not verified: the video tile asks for it first.
        home.findViewById(R.id.layout_paradise_video).performClick();
        Activity verify = AppHost.next(home);
        assertEquals(VerifyMoblieActivity.class, verify.getClass());
        ((EditText) verify.findViewById(R.id.verify_et_phone)).setText(mobile);
        verify.findViewById(R.id.verify_btn_getcode).performClick();
        // Waits until the server has issued a code for this number, so the right code can be typed
        // later.
        AppHost.waitFor("the SMS code", () -> backend.server.lastCode(mobile) != null);
        ((EditText) verify.findViewById(R.id.verify_et_code)).setText("12345");
        verify.findViewById(R.id.verify_btn_submit).performClick();
        AppHost.waitFor("the wrong code refused", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.server.user(mobile));
        ((EditText) verify.findViewById(R.id.verify_et_code)).setText(backend.server.lastCode(mobile));
        verify.findViewById(R.id.verify_btn_submit).performClick();
        assertEquals(BabyVideoListActivity.class, AppHost.next(verify).getClass());
        // After the right code, the video list opens and the server's user for this number is
        // recorded with platform "qq".
        assertEquals("qq", backend.server.user(mobile).get("platform").getAsString());

        home.findViewById(R.id.layout_paradise_test).performClick();
        Activity evaluation = AppHost.next(home);
        // The test button is clicked repeatedly until it starts another screen, because it may not
        // respond before the screen has loaded. peekNextStartedActivity leaves the started intent
        // for AppHost.next.
        AppHost.waitFor("the test button to open the birthday", () -> {
            evaluation.findViewById(R.id.ib_test).performClick();
            return shadowOf(evaluation).peekNextStartedActivity() != null;
        });
        // A birthday six months and a day ago, so the questions shown are those of the 6-7个月 band.
        AppHost.pickDate(evaluation, LocalDate.now().minusMonths(6).minusDays(1));
        Activity questions = AppHost.next(evaluation);
        View list = questions.findViewById(R.id.listView);
        assertTrue(AppHost.shows(list).contains("6-7个月"));
        int count = AppHost.views(list, AppHost.withId(R.id.btn_yes)).size();
        assertEquals(15, count);
        for (int i = 0; i < count; i++) {
            // Yes on the first eight questions and no on the other seven. The i-th button of the
            // chosen kind belongs to the i-th question.
            AppHost.views(list, AppHost.withId(i < 8 ? R.id.btn_yes : R.id.btn_no)).get(i).performClick();
        }
        questions.findViewById(R.id.btn_submit).performClick();
        Activity result = AppHost.next(questions);
        assertEquals(EvaluationResultActivity.class, result.getClass());
        String shown = AppHost.shows(result.findViewById(R.id.slv_result));
        assertTrue(shown, shown.contains("发育正常") && shown.contains("6月龄幼儿建议"));
        // The server is expected to store this result as the list 3, 3, 2, 0, 0 for the account.
        assertEquals(List.of(3, 3, 2, 0, 0), backend.server.lastEvaluation(mobile));

        home.findViewById(R.id.layout_paradise_parent_handler).performClick();
        Activity handbook = AppHost.next(home);
        // The same retry as for the test button, until the handbook picture starts the gallery.
        AppHost.waitFor("the handbook's pictures", () -> {
            handbook.findViewById(R.id.iv_handbook).performClick();
            return shadowOf(handbook).peekNextStartedActivity() != null;
        });
        Activity gallery = AppHost.next(handbook);
        // The gallery receives the handbook's two image entries in its extra.
        assertEquals(2, gallery.getIntent().getStringArrayListExtra(GalleryActvity.extraImages).size());

        home.findViewById(R.id.layout_paradise_toy).performClick();
        Activity toys = AppHost.next(home);
        assertEquals(ToyPlayActivity.class, toys.getClass());
        AppHost.waitFor("the toy's instructions", () -> AppHost.shows(toys.findViewById(R.id.lv_toy_play)).contains("摇铃逗宝宝追声音"));

        // The cartoon opens in the first outfit, shown selected beside the other two.
        home.findViewById(R.id.layout_paradise_senba_change).performClick();
        Activity cartoon = AppHost.next(home);
        assertEquals(R.drawable.clothes_firth_select, outfit(cartoon, R.id.btn_firth_clothes));
        assertEquals(R.drawable.clothes_second_normal, outfit(cartoon, R.id.btn_second_clothes));
    }

    /**
     * Reads which drawable resource the button's image was created from, using the Robolectric
     * shadow of the drawable.
     */
    private static int outfit(Activity cartoon, int button) {
        return shadowOf(((ImageView) cartoon.findViewById(button)).getDrawable()).getCreatedFromResId();
    }
}
