/*
 * Registers a phone account by reusing the verify screen in register mode, which adds the password
 * field and the register title. onSubmit sends phone, code and password under REQUEST_SUBMIT, so
 * the base onSuccess hands the reply to onSubmitted. That step stores the new user as logged in
 * and opens either the profile completion screen or home.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;

import com.android.senba.activity.HomeActivity;
import com.android.senba.event.MarkerHolder;
import com.android.senba.restful.LoginRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AccountUtils;
import com.android.senba.util.AppPreferences;

import de.greenrobot.event.EventBus;

/**
 * 手机号注册：手机号、验证码和密码，注册成功即登录
 */
public class RegisterActivity extends VerifyMoblieActivity {

    @Override
    protected String getFunction() {
        // Fixed here instead of read from the intent, so the base class always runs in register
        // mode.
        return FUNCTION_REGISTER;
    }

    @Override
    protected void onSubmit(String phone, String code, String pwd) {
        createApi(LoginRestful.class).register(phone, code, pwd, getRequestParams(),
                new BaseCallback<UserInfoResultData>(REQUEST_SUBMIT, this));
    }

    @Override
    protected void onSubmitted(BaseRestfulResultData data) {
        UserInfoResultData user = (UserInfoResultData) data;
        // The uid is saved before the user info, and the typed phone is written onto the user from
        // the input field, which is still filled at this point.
        AppPreferences.saveUid(this, user.getUid());
        user.setMobile(getPhone());
        AppPreferences.saveUserInfo(this, user);
        AccountUtils.onLogin(getApplicationContext());
        // A new account completes its profile first, as a first code login does.
        Intent intent = new Intent(this, user.getIsFirstLogin() == 1 ? CompleteUserInfoActivity.class : HomeActivity.class);
        // Both extras go on the intent whichever screen is chosen: the profile screen cannot be
        // skipped, and it continues to HomeActivity.
        intent.putExtra(CompleteUserInfoActivity.jumpAbleExtra, false);
        intent.putExtra(CompleteUserInfoActivity.targetClassExtra, HomeActivity.class);
        startActivity(intent);
        // Closes the login screen behind this one.
        EventBus.getDefault().post(new MarkerHolder());
        finish();
    }
}
