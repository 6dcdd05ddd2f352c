/*
 * One phone-plus-code form serves three modes, chosen in initContent from getFunction: verify,
 * reset password and register, the last through a subclass. sendCode checks the phone, starts a
 * 60-second lock on the code button and requests an SMS code. Submit validates the fields, shows
 * progress and calls onSubmit, whose reply under REQUEST_SUBMIT reaches onSubmitted through
 * onSuccess. onFail and onEmpty hide the progress or release the code button, and onDestroy stops
 * the timer.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.LoginRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.Md5Util;
import com.android.senba.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机验证。extra "function"：getAuthority 验证手机后进入 "toClass"（带上 "intentData"），没有 toClass
 * 时返回 RESULT_OK；resetPwd 凭验证码重设密码。RegisterActivity 在此基础上注册。
 */
public class VerifyMoblieActivity extends BaseActivity implements View.OnClickListener {
    public static final String FUNCTION_AUTHORITY = "getAuthority";
    public static final String FUNCTION_RESET_PWD = "resetPwd";
    protected static final String FUNCTION_REGISTER = "register";
    /**
     * Sending a code and submitting use separate request codes, so onSuccess and onFail can tell
     * their replies apart.
     */
    private static final int REQUEST_SEND_CODE = 1;
    protected static final int REQUEST_SUBMIT = 2;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private Button getCodeButton;
    private CountDownTimer codeTimer;
    private String function;
    /** Register and reset ask for a password; verifying a phone does not. */
    private boolean needPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_mobile;
    }

    /**
     * Subclasses override this; the base reads the "function" extra, and a missing or unknown
     * value falls through to verify mode.
     */
    protected String getFunction() {
        return getIntent().getStringExtra("function");
    }

    @Override
    protected void initContent() {
        function = getFunction();
        needPassword = FUNCTION_RESET_PWD.equals(function) || FUNCTION_REGISTER.equals(function);
        int title = FUNCTION_REGISTER.equals(function) ? R.string.register_title
                : FUNCTION_RESET_PWD.equals(function) ? R.string.verify_reset_title : R.string.verify_title;
        setTitle(getString(title), true, false);
        phoneEdit = (EditText) findViewById(R.id.verify_et_phone);
        codeEdit = (EditText) findViewById(R.id.verify_et_code);
        pwdEdit = (EditText) findViewById(R.id.verify_et_pwd);
        getCodeButton = (Button) findViewById(R.id.verify_btn_getcode);
        pwdEdit.setVisibility(needPassword ? View.VISIBLE : View.GONE);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.verify_btn_submit).setOnClickListener(this);
        // Counts 60 s in steps of 1 s; a tick at 59999 ms left shows 59. onFinish makes the button
        // clickable again and restores its text.
        codeTimer = new CountDownTimer(60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(getString(R.string.verify_code_countdown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getCodeButton.setClickable(true);
                getCodeButton.setText(R.string.login_dialog_reget_code);
            }
        };
    }

    /**
     * Also read by the subclass after success, so it returns the trimmed field at that moment.
     */
    protected String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private boolean isPhone(String phone) {
        // Accepts exactly 11 digits starting with 1; a leading + or any space fails isDigitsOnly,
        // and an empty string fails the length check.
        return TextUtils.isDigitsOnly(phone) && phone.startsWith("1") && phone.length() == 11;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.verify_btn_getcode) {
            sendCode();
        } else if (v.getId() == R.id.verify_btn_submit) {
            String phone = getPhone();
            String code = codeEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            // Checks run in order and only the first failure is shown; the password is checked
            // only when its field is visible, because a hidden field reads as an empty string.
            if (!isPhone(phone)) {
                ToastUtils.show(this, R.string.register_toast_phone_err);
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, R.string.register_toast_code_empty);
            } else if (needPassword && TextUtils.isEmpty(pwd)) {
                ToastUtils.show(this, R.string.login_toast_pwd_empty);
            } else {
                // Progress is shown before the request; onSuccess, onFail and onEmpty each hide it
                // for the submit request.
                showProgress(R.string.binding_load_validate);
                onSubmit(phone, code, pwd);
            }
        }
    }

    private void sendCode() {
        String phone = getPhone();
        if (!isPhone(phone)) {
            ToastUtils.show(this, R.string.phone_number_error);
            return;
        }
        // The button stays locked until the timer ends or the send fails, which keeps repeated
        // taps from requesting more codes.
        getCodeButton.setClickable(false);
        codeTimer.start();
        // Verifying binds the phone to this account (type 2 and its salt, as BindingPhoneActivity
        // sends); register and reset sign as the login screen does.
        String sign = Md5Util.md5(phone + (needPassword ? "YOUR_SIGN_SALT" : "YOUR_SMS_SIGN_SALT"));
        createApi(LoginRestful.class).sendCode(phone, sign, needPassword ? "0" : "2", getRequestParams(),
                new BaseCallback<UserInfoResultData>(REQUEST_SEND_CODE, this));
        // The focus moves to the code field, ready for the code the user will type.
        codeEdit.requestFocus();
    }

    protected void onSubmit(String phone, String code, String pwd) {
        if (FUNCTION_RESET_PWD.equals(function)) {
            // Nobody is logged in here: the phone and its code say whose password this is.
            Map<String, String> params = new HashMap<String, String>(getRequestParams());
            params.put("mobile", phone);
            params.put("code", code);
            createApi(LoginRestful.class).resetPwd(pwd, params, new NoDataCallBack<BaseRestfulResultData>(REQUEST_SUBMIT, this));
        } else {
            createApi(LoginRestful.class).verifyMoblie(phone, code, getRequestParams(),
                    new NoDataCallBack<BaseRestfulResultData>(REQUEST_SUBMIT, this));
        }
    }

    protected void onSubmitted(BaseRestfulResultData data) {
        if (FUNCTION_RESET_PWD.equals(function)) {
            ToastUtils.show(this, R.string.verify_reset_done);
            finish();
            return;
        }
        // The phone is verified: the gate in front of the paid screens opens from now on.
        AppPreferences.saveNoVerifyMobile(this, "");
        // The stored user is read, given the verified phone and written back, so other fields stay
        // as they were.
        UserInfoModel user = AppPreferences.getUserInfo(this);
        user.setMobile(getPhone());
        AppPreferences.saveUserInfo(this, user);
        Class<?> toClass = (Class<?>) getIntent().getSerializableExtra("toClass");
        if (toClass != null) {
            Intent intent = new Intent(this, toClass);
            Bundle intentData = getIntent().getBundleExtra("intentData");
            if (intentData != null) {
                // The bundle's entries become top-level extras of the new intent, not one nested
                // bundle.
                intent.putExtras(intentData);
            }
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        // Only submit replies go on; a successful code send leaves the countdown running.
        if (requestCode == REQUEST_SUBMIT) {
            hideProgress();
            onSubmitted(data);
        }
    }

    @Override
    public void onFail(int requestCode, ErrorType errorType, int errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(this, errorMsg);
        }
        // A failed send cancels the countdown and calls onFinish at once, so the user can ask
        // again without waiting out the 60 s.
        if (requestCode == REQUEST_SEND_CODE) {
            codeTimer.cancel();
            codeTimer.onFinish();
        } else {
            // A failed submit only hides progress, leaving the form filled for another try.
            hideProgress();
        }
    }

    @Override
    public void onEmpty(int requestCode) {
        // An empty reply hides progress and does not navigate anywhere.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so ticks stop touching the button of a destroyed screen.
        codeTimer.cancel();
    }
}
