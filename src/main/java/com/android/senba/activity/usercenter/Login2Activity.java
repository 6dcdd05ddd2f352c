/*
 * Runs a phone-number login screen with two modes, password or SMS code, plus third-party sign-in
 * through a social login SDK. onClick routes each button to a mode switch, code sending, login
 * submission or OAuth authorization. Each network request carries a request-code constant, so
 * onSuccess, onFail and onEmpty can tell the replies apart. loginMode is the shared state that
 * decides what codeEdit holds and where a successful login leads. The activity is registered on
 * EventBus from initContent to onDestroy; a MarkerHolder event finishes it, and successful logins
 * post one.
 */
package com.android.senba.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.event.MarkerHolder;
import com.android.senba.restful.LoginRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AccountUtils;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.Logger;
import com.android.senba.util.Md5Util;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.TabSelectView;
import com.android.senbalib.util.InputMethodUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.d_2;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Set;

public class Login2Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = Login2Activity.class.getSimpleName();
    
    /**
     * Values of loginMode; the code only compares them for equality, so any two distinct numbers
     * would do.
     */
    private static final int MODE_PWD = 22;
    private static final int MODE_CODE = 33;
    
    /**
     * Request codes handed to each BaseCallback and passed back to onSuccess, onFail and onEmpty
     * to select the branch; they must stay distinct.
     */
    private static final int CALLBACK_SEND_CODE = 1;
    private static final int CALLBACK_LOGIN = 2;
    private static final int CALLBACK_THIRD_PARTY = 3;
    
    private Button pwdModeButton;
    private Button codeModeButton;
    
    private Button getCodeButton;
    private Button loginButton;
    private Button registerButton;
    private Button forgetButton;
    
    private TabSelectView tabSelectView;
    
    private EditText phoneEdit;
    /**
     * Holds either the password or the SMS code, depending on loginMode; the mode switches swap
     * its input type, hint and icon and clear its text.
     */
    private EditText codeEdit;
    
    private ImageButton qqButton;
    private ImageButton sinaButton;
    private ImageButton wechatButton;
    
    private int loginMode;
    /**
     * Created once in initContent and reused; CountDownTimer.start restarts it, so each code
     * request runs the full countdownMillis.
     */
    private ResendCodeTimer countDownTimer;
    /**
     * 60 seconds with a 1000 ms tick, so the get-code button counts down about once per second.
     */
    private long countdownMillis = 60 * 1000L;
    
    private UMSocialService shareController;
    /**
     * Set from the platform enum's name when authorization completes, and stored with the user
     * data when the third-party login succeeds.
     */
    private String platformName = "";
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }
    
    @Override
    protected void initContent() {
        setTitle(getString(R.string.login_title), false, false);
        // Paired with the unregister in onDestroy; it lets MarkerHolder events posted from other
        // screens or from onSuccess close this one.
        EventBus.getDefault().register(this);
        
        pwdModeButton = (Button) findViewById(R.id.login_btn_pwdtype);
        codeModeButton = (Button) findViewById(R.id.login_btn_codetype);
        
        getCodeButton = (Button) findViewById(R.id.login_btn_getcode);
        loginButton = (Button) findViewById(R.id.login_btn_action);
        registerButton = (Button) findViewById(R.id.login_btn_register);
        forgetButton = (Button) findViewById(R.id.login_btn_forget);
        
        tabSelectView = (TabSelectView) findViewById(R.id.login_tab_select);
        
        phoneEdit = (EditText) findViewById(R.id.login_et_phone);
        codeEdit = (EditText) findViewById(R.id.login_et_pwd_code);
        
        qqButton = (ImageButton) findViewById(R.id.login_btn_qq);
        sinaButton = (ImageButton) findViewById(R.id.login_btn_sina);
        wechatButton = (ImageButton) findViewById(R.id.login_btn_wechat);
        
        pwdModeButton.setOnClickListener(this);
        codeModeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        
        // The controller is used for OAuth authorization, platform data, deleting authorization
        // and routing SSO results in onActivityResult.
        shareController = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.login");
        // The QQ and WeChat handlers are built with their app credentials and set up once here,
        // before any third-party button can be clicked.
        d_2 qqSsoHandler = new d_2(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.i();
        com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.i();
        
        // The Sina handler goes into the same handler set that onActivityResult later searches by
        // request code.
        shareController.c().a(new SinaSsoHandler());
        
        countDownTimer = new ResendCodeTimer(countdownMillis, 1000);
        // The layout opens in password mode, so only the flag and selection are set here, not the
        // input type or hint.
        loginMode = MODE_PWD;
        pwdModeButton.setSelected(true);
    }
    
    /**
     * Starts OAuth for the given platform. The start callback only logs. Error and cancel hide the
     * progress that onClick showed. On completion the progress stays up, and the platform's id and
     * token are passed to loginByThirdParty, whose server reply hides it.
     */
    private void authorize(SHARE_MEDIA oauthPlatform) {
        shareController.a(Login2Activity.this, oauthPlatform, new SocializeListeners.UMAuthListener() {
            
            @Override
            public void a(SHARE_MEDIA platform) {
                Logger.info(TAG, "授权开始");
            }
            
            @Override
            public void a(SocializeException e, SHARE_MEDIA platform) {
                Logger.error(TAG, "授权错误");
                Logger.error(TAG, e.toString());
                ToastUtils.show(Login2Activity.this, R.string.login_toast_oauth_err);
                hideProgress();
            }
            
            @Override
            public void a(Bundle value, SHARE_MEDIA platform) {
                Logger.info(TAG, "授权完成");
                // Only the keys are logged; the values carry the access token
                Logger.info(TAG, "授权数据：" + value.keySet());
                platformName = platform.name();
                String sourceType = "";
                String openId = "";
                String accessToken = "";
                // Sina identifies the user by "uid", while QQ and WeChat use "openid"; all three
                // supply "access_token".
                if (platform.equals(SHARE_MEDIA.QQ)) {
                    sourceType = "qq";
                    openId = value.getString("openid");
                    accessToken = value.getString("access_token");
                } else if (platform.equals(SHARE_MEDIA.SINA)) {
                    sourceType = "sina";
                    openId = value.getString("uid");
                    accessToken = value.getString("access_token");
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    sourceType = "wechat";
                    openId = value.getString("openid");
                    accessToken = value.getString("access_token");
                }
                loginByThirdParty(sourceType, openId, accessToken);
            }
            
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.info(TAG, "授权取消");
                hideProgress();
            }
        });
    }
    
    /**
     * Exchanges the platform id and token for an account on the server; the reply comes back under
     * CALLBACK_THIRD_PARTY.
     */
    private void loginByThirdParty(String sourceType, String openId, String accessToken) {
        createApi(LoginRestful.class).loginByOther(sourceType, openId, accessToken, getRequestParams(), new BaseCallback<>(
                CALLBACK_THIRD_PARTY, this));
    }
    
    /**
     * Fetches the authorized user's platform profile. When status is 200 and the map is non-null,
     * it logs each entry as key=value lines; otherwise it logs the status.
     */
    private void fetchPlatformData(SHARE_MEDIA platform) {
        shareController.a(Login2Activity.this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void a() {
                Logger.info(TAG, "正在获取平台数据");
            }
            
            @Override
            public void a(int status, Map<String, Object> info) {
                Logger.info(TAG, "平台数据获取成功!");
                if (status == 200 && info != null) {
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for (String key : keys) {
                        sb.append(key + "=" + info.get(key).toString() + "\r\n");
                    }
                    Logger.debug("TestData", sb.toString());
                } else {
                    Logger.debug("TestData", "发生错误：" + status);
                }
            }
        });
    }
    
    /**
     * Removes the stored OAuth authorization for a platform and toasts success only when the
     * status is 200.
     */
    private void deletePlatformAuth(SHARE_MEDIA platform) {
        shareController.deleteOauth(Login2Activity.this, platform, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onComplete(int status, SocializeEntity entity) {
                if (status == 200) {
                    ToastUtils.show(Login2Activity.this, "删除成功");
                } else {
                    ToastUtils.show(Login2Activity.this, "删除失败");
                }
            }
        });
    }
    
    /**
     * Any MarkerHolder on the bus finishes this screen, including those that this activity's own
     * onSuccess posts while it is still registered.
     */
    public void onEvent(MarkerHolder holder) {
        finish();
    }
    
    /**
     * Switches to SMS-code mode. The guard makes a repeated click a no-op, so typed text is not
     * cleared. It shows the get-code button, moves the tab to position 1 and limits the field to
     * numbers.
     */
    private void onNextClick2() {
        if (loginMode != MODE_CODE) {
            loginMode = MODE_CODE;
            codeModeButton.setSelected(true);
            pwdModeButton.setSelected(false);
            tabSelectView.setCurrentPosition(1);
            getCodeButton.setVisibility(View.VISIBLE);
            codeEdit.setText("");
            codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeEdit.setHint(R.string.login_hint_code);
            codeEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_input1, 0, 0, 0);
        }
    }
    
    /**
     * Mirror of onNextClick2 for password mode. The input type combines the text class with the
     * password variation, so the entry is masked. The get-code button is removed from the layout
     * with GONE.
     */
    private void switchToPwdMode() {
        if (loginMode != MODE_PWD) {
            loginMode = MODE_PWD;
            codeModeButton.setSelected(false);
            pwdModeButton.setSelected(true);
            tabSelectView.setCurrentPosition(0);
            getCodeButton.setVisibility(View.GONE);
            codeEdit.setText("");
            codeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            codeEdit.setHint(R.string.login_hint_pwd);
            codeEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_pwd, 0, 0, 0);
        }
    }
    
    /**
     * Restarts the shared timer; onTick then rewrites the get-code button text until onFinish or
     * onFail resets it.
     */
    private void startCountdown() {
        countDownTimer.start();
    }
    
    /**
     * The sign is the MD5 of the phone number followed by a fixed salt. The reply arrives under
     * CALLBACK_SEND_CODE, and only a failure for it changes the UI.
     */
    private void requestVerifyCode(String phone) {
        String sign = Md5Util.md5(phone + "YOUR_SIGN_SALT");
        createApi(LoginRestful.class).sendCode(phone, sign, "0", getRequestParams(), new BaseCallback<>(CALLBACK_SEND_CODE, this));
    }
    
    private void loginWithPhone(String phone, String code, String pwd) {
        createApi(LoginRestful.class).login(phone, code, pwd, getRequestParams(), new BaseCallback<>(CALLBACK_LOGIN, this));
    }
    
    /**
     * Accepts a phone that starts with "1" and has exactly 11 characters: "13800000000" passes,
     * while "23800000000" or a 10-digit number shows the phone error. Unlike sendVerifyCode, it
     * does not require digits only. Only the field for the current mode is read; the other value
     * is sent as "".
     */
    private void submitLogin() {
        String phone = phoneEdit.getText().toString().trim();
        String pwd = "";
        String code = "";
        if (phone.startsWith("1") && phone.length() == 11) {
            if (loginMode == MODE_CODE) {
                code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, R.string.register_toast_code_empty);
                    return;
                }
            } else if (loginMode == MODE_PWD) {
                pwd = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(this, R.string.login_toast_pwd_empty);
                    return;
                }
            }
            // Progress is shown before the request, and onSuccess, onFail or onEmpty hides it
            // under CALLBACK_LOGIN.
            this.showProgress(R.string.login_loading);
            InputMethodUtils.hideSoftInput((View) phoneEdit);
            loginWithPhone(phone, code, pwd);
        } else {
            ToastUtils.show(this, R.string.register_toast_phone_err);
        }
    }
    
    /**
     * Validates as submitLogin does, plus an empty check and a digits-only check. The button is
     * made unclickable and the countdown starts before the request is sent, so repeated taps
     * cannot resend during the countdown; onFail or onFinish makes it clickable again.
     */
    private void sendVerifyCode() {
        String phoneStr = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr) || !TextUtils.isDigitsOnly(phoneStr) || !phoneStr.startsWith("1") || phoneStr.length() != 11) {
            Toast.makeText(Login2Activity.this, ResourceUtils.getString2(this, R.string.phone_number_error), Toast.LENGTH_SHORT).show();
        } else {
            getCodeButton.setClickable(false);
            startCountdown();
            requestVerifyCode(phoneStr);
            codeEdit.requestFocus();
        }
    }
    
    /**
     * Dispatches by view id. The third-party buttons show progress first, which is hidden by an
     * auth error or cancel, by a non-OK onActivityResult, or by the server reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_pwdtype: {
                switchToPwdMode();
                break;
            }
            case R.id.login_btn_codetype: {
                onNextClick2();
                break;
            }
            case R.id.login_btn_getcode: {
                sendVerifyCode();
                break;
            }
            case R.id.login_btn_action: {
                submitLogin();
                break;
            }
            case R.id.login_btn_register: {
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            }
            case R.id.login_btn_forget: {
                Intent intent = new Intent(this, VerifyMoblieActivity.class);
                intent.putExtra("function", "resetPwd");
                startActivity(intent);
                break;
            }
            case R.id.login_btn_qq: {
                showProgress(R.string.login_loading);
                authorize(SHARE_MEDIA.QQ);
                break;
            }
            case R.id.login_btn_sina: {
                showProgress(R.string.login_loading);
                authorize(SHARE_MEDIA.SINA);
                break;
            }
            case R.id.login_btn_wechat: {
                showProgress(R.string.login_loading);
                authorize(SHARE_MEDIA.WEIXIN);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Handles a successful login under either request code. User data is stored only when the
     * reply has a non-empty uid. In code mode a first login (getIsFirstLogin() == 1) opens
     * CompleteUserInfoActivity with jumpAble false; otherwise HomeActivity opens. This screen then
     * finishes.
     */
    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        switch (requestCode) {
            case CALLBACK_LOGIN: {
                UserInfoResultData resultData = (UserInfoResultData) data;
                if (!TextUtils.isEmpty(resultData.getUid())) {
                    AppPreferences.saveUid(this, resultData.getUid());
                    // The mobile number is taken from the phone field rather than from the reply.
                    resultData.setMobile(phoneEdit.getText().toString().trim());
                    AppPreferences.saveUserInfo(this, resultData);
                    AccountUtils.onLogin(getApplicationContext());
                }
                hideProgress();
                if (loginMode == MODE_CODE) {
                    if (resultData.getIsFirstLogin() == 1) {
                        Intent intent = new Intent(this, CompleteUserInfoActivity.class);
                        intent.putExtra("jumpAble", false);
                        intent.putExtra("targetClass", HomeActivity.class);
                        this.startActivity(intent);
                    } else {
                        startActivity((new Intent(this, HomeActivity.class)));
                        EventBus.getDefault().post(new MarkerHolder());
                    }
                } else {
                    startActivity((new Intent(this, HomeActivity.class)));
                }
                EventBus.getDefault().post(new MarkerHolder());
                finish();
                break;
            }
            // Third-party success also stores the getNoVerifyMobile value and the platform name. A
            // first login opens CompleteUserInfoActivity with jumpAble true, unlike the code-mode
            // case.
            case CALLBACK_THIRD_PARTY: {
                UserInfoResultData resultData = (UserInfoResultData) data;
                if (!TextUtils.isEmpty(resultData.getUid())) {
                    AppPreferences.saveUid(this, resultData.getUid());
                    AppPreferences.saveNoVerifyMobile(this, resultData.getNoVerifyMobile());
                    AppPreferences.saveLoginPlatform(this, platformName);
                    AppPreferences.saveUserInfo(this, resultData);
                    AccountUtils.onLogin(getApplicationContext());
                }
                hideProgress();
                if (resultData.getIsFirstLogin() == 1) {
                    Intent intent = new Intent(this, CompleteUserInfoActivity.class);
                    intent.putExtra("jumpAble", true);
                    intent.putExtra("targetClass", HomeActivity.class);
                    this.startActivity(intent);
                } else {
                    startActivity((new Intent(this, HomeActivity.class)));
                    EventBus.getDefault().post(new MarkerHolder());
                }
                finish();
                break;
            }
            default: {
                
                break;
            }
        }
    }
    
    /**
     * A send-code failure shows the server message and resets the countdown, so the user can
     * request again at once. A login failure shows the message and hides the progress.
     */
    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int errorCode, String errorMessage) {
        switch (requestCode) {
            case CALLBACK_SEND_CODE: {
                ToastUtils.show(this, errorMessage);
                // The timer is cancelled first, so no later tick rewrites the re-enabled button.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                break;
            }
            case CALLBACK_LOGIN: {
                ToastUtils.show(this, errorMessage);
                hideProgress();
                break;
            }
            case CALLBACK_THIRD_PARTY: {
                ToastUtils.show(this, errorMessage);
                hideProgress();
                break;
            }
            default: {
                
                break;
            }
        }
    }
    
    /**
     * An empty reply hides the progress only for the login requests; an empty send-code reply
     * leaves the countdown running.
     */
    @Override
    public void onEmpty(int requestCode) {
        if (requestCode == CALLBACK_LOGIN || requestCode == CALLBACK_THIRD_PARTY) {
            this.hideProgress();
        }
    }
    
    /**
     * SSO platform apps return here. On RESULT_OK the handler registered for this requestCode
     * receives the result and goes on to the UMAuthListener in authorize. Any other result code
     * hides the progress, and the login attempt goes no further.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            UMSsoHandler ssoHandler = shareController.c().a(requestCode);
            if (ssoHandler != null) {
                ssoHandler.a(requestCode, resultCode, data);
            }
        } else {
            hideProgress();
        }
    }
    
    /**
     * Drives the get-code button: it shows the remaining seconds on each tick and re-enables the
     * button at the end. onFail also calls onFinish directly.
     */
    private class ResendCodeTimer extends CountDownTimer {
        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setText(R.string.login_dialog_reget_code);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows "(59s)".
            getCodeButton.setText("(" + millisUntilFinished / 1000 + "s)" + "重新获取");
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initContent, so a finished activity gets no further MarkerHolder
        // events.
        EventBus.getDefault().unregister(this);
    }
    
}
