package com.android.senba.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.HomeActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Log in by SMS code and complete the profile, register with a password, reset a forgotten password, sign in through QQ. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Each path has its own phone number. The default nickname is 家长 plus the last four digits, so
     * 13800001301 gives 家长1301.
     */
    private static final String CODE_USER = "13800001301", PASSWORD_USER = "13800001302", QQ_USER = "13800001303";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void codeLoginCompletesTheProfileAndARegisteredPasswordLogsInUntilItIsReset() {
        // A first code login goes through the profile to the home screen.
        Activity login = AppHost.logout(AppHost.login(backend.server, CODE_USER));
        assertEquals("家长1301", backend.server.user(CODE_USER).get("nickname").getAsString());

        // The login screen opens in password mode and looks it.
        EditText secret = (EditText) login.findViewById(R.id.login_et_pwd_code);
        assertEquals(login.getString(R.string.login_hint_pwd), secret.getHint().toString());
        // The input type also carries the text class bits, so only the variation bits are
        // compared.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, secret.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertEquals(View.GONE, login.findViewById(R.id.login_btn_getcode).getVisibility());

        // A wrong SMS code is refused; the right one logs a known user straight in.
        login.findViewById(R.id.login_btn_codetype).performClick();
        type(login, R.id.login_et_phone, CODE_USER);
        String code = sendCode(login, R.id.login_btn_getcode, CODE_USER);
        // Whatever code was sent, type a different six-digit one so it is sure to be wrong.
        type(login, R.id.login_et_pwd_code, code.equals("000000") ? "111111" : "000000");
        submitRefused(login, R.id.login_btn_action, "验证码错误或已过期");
        type(login, R.id.login_et_pwd_code, code);
        login.findViewById(R.id.login_btn_action).performClick();
        // A user who already exists goes straight home, without the profile screen.
        login = AppHost.logout(assertHome(AppHost.next(login)));

        // Register with a password; the new account completes its profile, where a blank nickname is refused.
        login.findViewById(R.id.login_btn_register).performClick();
        Activity register = AppHost.next(login);
        submitWithCode(register, "first1302");
        Activity profile = AppHost.next(register);
        assertEquals(CompleteUserInfoActivity.class, profile.getClass());
        // A nickname made of a single space counts as blank.
        type(profile, R.id.cuia_et_nickname, " ");
        submitRefused(profile, R.id.cuia_btn_action, profile.getString(R.string.cuia_toast_nickname));
        login = AppHost.logout(assertHome(AppHost.completeProfile(profile, PASSWORD_USER)));
        assertEquals("家长1302", backend.server.user(PASSWORD_USER).get("nickname").getAsString());

        // The password logs in.
        login = AppHost.logout(assertHome(passwordLogin(login, "first1302")));

        // A forgotten password is reset with an SMS code: the old one is refused, the new one logs in.
        login.findViewById(R.id.login_btn_forget).performClick();
        Activity reset = AppHost.next(login);
        submitWithCode(reset, "second1302");
        // After a successful reset the screen closes itself; this happens after the server
        // replies, so wait for it.
        AppHost.waitFor("the reset screen to close", reset::isFinishing);
        assertEquals(reset.getString(R.string.verify_reset_done), ShadowToast.getTextOfLatestToast());
        // The same login screen comes back after the reset, so its fields are typed again.
        type(login, R.id.login_et_phone, PASSWORD_USER);
        type(login, R.id.login_et_pwd_code, "first1302");
        submitRefused(login, R.id.login_btn_action, "密码错误");
        login = AppHost.logout(assertHome(passwordLogin(login, "second1302")));

        // A first QQ sign-in binds a phone at the profile: a wrong code is refused, the right one completes it.
        Bundle account = new Bundle();
        account.putString("openid", "qq-1303");
        account.putString("access_token", "token-1303");
        // The app's QQ sign-in returns this account instead of going through QQ.
        UMSocialService.accountForTest = account;
        Activity qqProfile = AppHost.loginWithQQ();
        type(qqProfile, R.id.cuia_et_phone, QQ_USER);
        String qqCode = sendCode(qqProfile, R.id.cuia_btn_getcode, QQ_USER);
        type(qqProfile, R.id.cuia_et_verification, qqCode.equals("000000") ? "111111" : "000000");
        submitRefused(qqProfile, R.id.cuia_btn_action, qqProfile.getString(R.string.code_err));
        type(qqProfile, R.id.cuia_et_verification, qqCode);
        assertHome(AppHost.completeProfile(qqProfile, QQ_USER));
        // The server records the account as coming from the qq platform.
        assertEquals("qq", backend.server.user(QQ_USER).get("platform").getAsString());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the get-code button and returns the code that the stand-in sent. */
    private String sendCode(Activity screen, int button, String mobile) {
        // Keep the previous code. The wait ends only on a code that differs from it, so a code
        // from an earlier request is never taken.
        String before = backend.server.lastCode(mobile);
        screen.findViewById(button).performClick();
        AppHost.waitFor("the SMS code", () -> backend.server.lastCode(mobile) != null && !backend.server.lastCode(mobile).equals(before));
        return backend.server.lastCode(mobile);
    }

    /** Fills the phone, the SMS code and the password on the register or reset screen, and submits. */
    private void submitWithCode(Activity screen, String password) {
        // Both the register and the reset screen work on PASSWORD_USER.
        type(screen, R.id.verify_et_phone, PASSWORD_USER);
        type(screen, R.id.verify_et_code, sendCode(screen, R.id.verify_btn_getcode, PASSWORD_USER));
        type(screen, R.id.verify_et_pwd, password);
        screen.findViewById(R.id.verify_btn_submit).performClick();
    }

    /** Taps the button and waits for the refusal's message; the screen stays. */
    private static void submitRefused(Activity screen, int button, String message) {
        // Clear old toasts first, or an identical earlier message would end the wait at once.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        AppHost.waitFor("the message " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    private Activity passwordLogin(Activity login, String password) {
        type(login, R.id.login_et_phone, PASSWORD_USER);
        type(login, R.id.login_et_pwd_code, password);
        login.findViewById(R.id.login_btn_action).performClick();
        return AppHost.next(login);
    }

    private static Activity assertHome(Activity screen) {
        // The class name is the failure message, so a failure shows which screen opened instead.
        assertTrue(screen.getClass().getSimpleName(), screen instanceof HomeActivity);
        return screen;
    }
}
