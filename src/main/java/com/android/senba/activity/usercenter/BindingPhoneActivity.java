/*
 * Lets the user bind a phone number by requesting an SMS code and then verifying it. The get-code
 * button checks the number, disables itself, starts a 60-second countdown that relabels it each
 * second, and sends the code request. If sending fails, the countdown stops and the button is
 * re-enabled at once. The submit button checks both fields and sends the number and code for
 * verification behind a progress dialog. A successful verification returns the entered number to
 * the caller with RESULT_OK and closes the screen; responses are told apart by their request ids.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.restful.LoginRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.Md5Util;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;

/**
 * 绑定手机号界面
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request id for the send-code call; it differs from verifyRequestId (3) so that onSuccess and
     * onFail can route each response.
     */
    private static final int sendCodeRequestId = 11;
    /** 手机号码输入框 */
    private EditText phoneEdit;
    /** 验证码输入框 */
    private EditText codeEdit;
    /** 获取验证码按钮 */
    private Button getCodeButton;
    /** 提交手机绑定按钮 */
    private Button submitButton;
    /**
     * Result extra key under which the verified phone number is returned.
     */
    public static final String nickNameExtra = "nickName";
    private BindingPhoneCodeTimer codeTimer;
    /** 验证手机号码 */
    private int verifyRequestId = 3;
    /**
     * A 60,000 ms countdown with one tick every 1,000 ms, so the button counts down in whole
     * seconds.
     */
    private long countdownMillis = 60 * 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.bd_phone_title), true, false);
        phoneEdit = (EditText) findViewById(R.id.bd_phone_et_phone);
        codeEdit = (EditText) findViewById(R.id.bd_phone_et_code);
        getCodeButton = (Button) findViewById(R.id.bd_phone_btn_getcode);
        submitButton = (Button) findViewById(R.id.bd_phone_btn_action);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeTimer = new BindingPhoneCodeTimer(countdownMillis, 1000);
    }

    @Override
    public void onSuccess(int mRequestId, BaseRestfulResultData data) {
        // Only the verification response closes the screen; a send-code success changes nothing,
        // because the countdown is already running.
        if (mRequestId != sendCodeRequestId && mRequestId == verifyRequestId){
            hideProgress();
            Intent data1 = new Intent();
            // The number is read from the box when the response arrives, and trimmed.
            data1.putExtra(nickNameExtra, phoneEdit.getEditableText().toString().trim());
            setResult(RESULT_OK, data1);
            onBack();
        }
    }

    @Override
    public void onFail(int mRequestId, RestfulResultCallback.ErrorType type, int code, String msg) {
        if (!TextUtils.isEmpty(msg)){
            ToastUtils.show(this, msg);
        }
        if (mRequestId == sendCodeRequestId){
            ToastUtils.show(this, msg);
            // The timer is cancelled first, so no later tick changes the re-enabled button.
            codeTimer.cancel();
            // Calling onFinish directly makes the button clickable again and shows the re-get
            // label without waiting out the 60 seconds.
            codeTimer.onFinish();
        } else if (mRequestId == verifyRequestId){
            hideProgress();
            ToastUtils.show(this, "验证失败");
        }
    }

    @Override
    public void onEmpty(int mRequestId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bd_phone_btn_getcode:
                // 获取验证码
                onNextClick2();
                break;
            case R.id.bd_phone_btn_action:
                // 提交绑定操作
                submitBinding();
                break;
        }
    }

    private void onLoadStart(){
        codeTimer.start();
    }

    private void onNextClick2(){
        // 获取验证码
        String phone = phoneEdit.getText().toString().trim();
        // The request signature is the MD5 of the number followed by a fixed suffix; it is
        // computed before the number is checked.
        String sign = phone + "YOUR_SMS_SIGN_SALT";
        sign = Md5Util.md5(sign);
        // Accepts only 11 digits that start with 1. Ten digits, or 11 digits starting with 2, show
        // the phone-number error toast and send nothing.
        if (!TextUtils.isEmpty(phone)
                && TextUtils.isDigitsOnly(phone)
                && phone.startsWith("1")
                && phone.length() == 11) {
            this.getCodeButton.setClickable(false);
            // The countdown starts before the request is sent, so the button stays locked while
            // the request is in flight.
            onLoadStart();
            createApi(LoginRestful.class).sendCode(phone, sign, "2",
                    getRequestParams(), new BaseCallback<>(
                            sendCodeRequestId, this));
            // Focus moves to the code box so the user can type the code when it arrives.
            this.codeEdit.requestFocus();
        } else {
            Toast.makeText(
                    BindingPhoneActivity.this,
                    ResourceUtils.getString2(BindingPhoneActivity.this,
                            R.string.phone_number_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void submitBinding(){
        String phone = phoneEdit.getText().toString().trim();
        String vCode = codeEdit.getText().toString().trim();
        // The code is checked before the phone, so if both are empty the user sees the empty-code
        // message.
        if (TextUtils.isEmpty(vCode)) {
            ToastUtils.show(this, R.string.fps1_toast_code_empty);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.fps1_toast_phone_empty);
            return;
        }
        showProgress(R.string.binding_load_validate);
        // The progress dialog shown above is hidden in onSuccess or onFail for this request id.
        createApi(LoginRestful.class).verifyMoblie(phone, vCode, getRequestParams(),
                new NoDataCallBack<BaseRestfulResultData>(verifyRequestId, this));
    }

    /**
     * 定时器
     */
    private class BindingPhoneCodeTimer extends CountDownTimer {

        public BindingPhoneCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs at the end of the 60 seconds or after a failed send, and restores the button
            // that onNextClick2 disabled.
            BindingPhoneActivity.this.getCodeButton.setClickable(true);
            BindingPhoneActivity.this.getCodeButton.setText(R.string.login_dialog_reget_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down; for example, 45,300 ms shows (45s).
            BindingPhoneActivity.this.getCodeButton.setText("(" + (millisUntilFinished / 1000)
                    + "s)重新获取");
        }
    }
}
