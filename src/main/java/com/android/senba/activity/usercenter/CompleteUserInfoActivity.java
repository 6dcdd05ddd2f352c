/*
 * Collects the user's nickname, the baby's nickname, sex and birthday, and a verified phone number
 * when the account has no mobile, then submits them to the user-center API. initContent loads the
 * stored user info, binds the views and fills each field. For an incomplete profile it also
 * prefetches spare nicknames, which the change-nickname icon steps through. When verification is
 * needed, submit first checks the SMS code and sends the profile only after that succeeds. The
 * edited values are staged in userInfoDraft and saved to preferences only when the server accepts
 * them, after which targetClass is opened if one was given.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.event.MarkerHolder;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.LoginRestful;
import com.android.senba.restful.UserCenterRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.UnUseedNickNameResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.Md5Util;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 提交用户信息
 */
public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** 提交用户基本信息 */
	private static final int USER_INFO_REQUEST = 1;
	/**
	 * Any response id that onSuccess does not match is handled as this nickname fetch.
	 */
	private static final int UNUSED_NICKNAME_REQUEST = 2;
	private static final int SEND_CODE_REQUEST = 11;
	/**
	 * Request code for the birthday picker, checked in onActivityResult.
	 */
	private static final int BIRTHDAY_REQUEST = 4;
	/** 昵称输入框 */
	private EditText nicknameEdit;
	/**
	 * Stored user info updated with the submitted values; it is written to preferences only in
	 * onSuccess for USER_INFO_REQUEST.
	 */
	private UserInfoResultData userInfoDraft;
	/** 宝宝昵称输入框 */
	private EditText babyNicknameEdit;
	/** 性别男 */
	private RadioButton boyRadio;
	/** 性别女 */
	private RadioButton girlRadio;
	/** 生日 */
	private TextView birthdayText;
	/** 提交按钮 */
	private Button submitButton;
	/**
	 * Boolean extra; when true, the title bar gets a skip action that goes straight to
	 * HomeActivity.
	 */
	public static final String jumpAbleExtra = "jumpAble";
	/**
	 * Serializable Class extra naming the screen to open after a successful submit.
	 */
	public static final String targetClassExtra = "targetClass";
	/** 用户当前信息 */
	private UserInfoModel userInfo;
	/** 跳转到的目标类，如果为空的话不跳转 */
	private Class targetClass;
	private Button getCodeButton;
	private CompleteUserInfoCodeTimer codeTimer;
	/** 验证码输入框 */
	private EditText codeEdit;
	/**
	 * True while the phone and code fields show (no mobile on the account): submit checks the code
	 * first.
	 */
	private boolean needsVerification;
	private RelativeLayout verificationLayout;
	private View verificationDivider;
	/** 电话输入框 */
	private EditText phoneEdit;
	/** 验证电话号码 */
	private int verifyRequestId = 3;
	/**
	 * A 60-second countdown with 1-second ticks for the get-code button.
	 */
	private long countdownMillis = 60 * 1000;
	private String initialNickname = "";
	private String clubName = "";
	/**
	 * The club id and name are forwarded only when the target is not HomeActivity; they stay empty
	 * when the intent lacks them.
	 */
	private String clubId = "";
	/** 备选的昵称 */
	private LinkedList<String> unusedNicknames = new LinkedList<String>();
	/** 获取更多备选昵称后是否直接更新输入框的内容 */
	private boolean applyNicknameOnFetch = true;
    /** 更换昵称的图标 */
    private ImageView changeNicknameIcon;

    @Override
	protected int getLayoutId() {
		return R.layout.activity_complete_userinfo;
	}

	@Override
	protected void initContent() {
		// Falls back to an empty model so the fill methods below can read it without null checks.
		userInfo = AppPreferences.getUserInfo(this);
		if (userInfo == null) {
			userInfo = new UserInfoModel();
		}
		// Must run first, because it binds every view that the later fill steps and the icon check
		// use.
		onLoadStart();
		onNextClick2();
		fillBabyNickname();
		// Runs after onLoadStart has checked the boy button, so with no stored sex the boy stays
		// selected.
		fillBabySex();
		fillBirthday();
        // Spare nicknames are fetched up front only for an incomplete profile; while
        // applyNicknameOnFetch is still true they are stored, not shown.
        if (!AppPreferences.isUserInfoComplete(this)) {
            changeNicknameIcon.setVisibility(View.VISIBLE);
            fetchUnusedNicknames();
        } else {
            changeNicknameIcon.setVisibility(View.GONE);
        }
	}

	/**
	 * 界面的初始化：即将数据填充到界面上
	 */
	private void onLoadStart() {
		Intent intent = getIntent();
		boolean jumpAble = intent.getBooleanExtra(jumpAbleExtra, false);
		// Null when the extra is missing, and then nothing is opened after submit.
		targetClass = (Class) intent.getSerializableExtra(targetClassExtra);
		if (intent.hasExtra("clubId")){
			clubId = intent.getStringExtra("clubId");
		}
		if (intent.hasExtra("clubName")){
			clubName = intent.getStringExtra("clubName");
		}
        if (jumpAble) {
            setTitle(getString(R.string.cuia_title), true, true);
            setTitleAction(0, getString(R.string.cuia_skip), true);
        } else {
            setTitle(getString(R.string.cuia_title), true, false);
        }
		nicknameEdit = (EditText) findViewById(R.id.cuia_et_nickname);
		babyNicknameEdit = (EditText) findViewById(R.id.cuia_et_babynickname);
		phoneEdit = (EditText) findViewById(R.id.cuia_et_phone);
		codeEdit = (EditText) findViewById(R.id.cuia_et_verification);
		boyRadio = (RadioButton) findViewById(R.id.cuia_rb_boy);
		girlRadio = (RadioButton) findViewById(R.id.cuia_rb_gril);
		birthdayText = (TextView) findViewById(R.id.cuia_tv_brithday);
		submitButton = (Button) findViewById(R.id.cuia_btn_action);
		getCodeButton = (Button) findViewById(R.id.cuia_btn_getcode);
		verificationDivider = findViewById(R.id.cuia_et_verification_devide);
		verificationLayout = (RelativeLayout) findViewById(R.id.rl_cuia_et_verification);
		birthdayText.setClickable(true);
		birthdayText.setOnClickListener(this);
		boyRadio.setOnCheckedChangeListener(this);
		girlRadio.setOnCheckedChangeListener(this);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
        // Boy is the default; fillBabySex may change it.
        boyRadio.setChecked(true);
		codeTimer = new CompleteUserInfoCodeTimer(countdownMillis, 1000);
		// 如果已经获取过手机号，那么不需要验证
		if (!TextUtils.isEmpty(userInfo.getMobile())){
			phoneEdit.setText(userInfo.getMobile());
			needsVerification = false;
			verificationDivider.setVisibility(View.GONE);
			verificationLayout.setVisibility(View.GONE);
			// The stored number is shown read-only and sent unchanged with the profile.
			phoneEdit.setEnabled(false);
		} else {
			needsVerification = true;
			phoneEdit.setEnabled(true);
		}
		// Bound last in this method, but before initContent reads it.
		changeNicknameIcon = (ImageView) findViewById(R.id.iv_change_nickname);
	}

	/**
	 * Shows the stored nickname with the cursor at its end; a null or empty nickname is stored
	 * back in userInfo as an empty string.
	 */
	private void onNextClick2() {
		String nickName = userInfo.getNickname();
		if (TextUtils.isEmpty(nickName)) {
			userInfo.setNickname("");
			nickName = "";
		}
		nicknameEdit.setText(nickName);
		nicknameEdit.setSelection(nickName.length());
	}

	/**
	 * 将宝宝的昵称填充到界面中
	 */
	private void fillBabyNickname() {
		String babyNickName = userInfo.getBabyNickname();
		if (TextUtils.isEmpty(babyNickName)) {
			userInfo.setBabyNickname("");
			babyNickName = "";
		}
		babyNicknameEdit.setText(babyNickName);
		babyNicknameEdit.setSelection(babyNickName.length());
	}

	/**
	 * 将宝宝的生日填充到界面上
	 */
	private void fillBirthday() {
		String birthday = userInfo.getBabyBirthday();
		if (TextUtils.isEmpty(birthday)) {
			userInfo.setBabyBirthday("");
			birthday = "";
		} else if (!birthday.contains("-")) {
			String temp = userInfo.getBabyBirthday();
			if (temp.length() >= 8) {
				birthday = (String) temp.subSequence(0, 4) + "-"
						+ temp.substring(4, 6) + "-"
						+ temp.subSequence(6, 8);
			}
		} else {
			// 保存的生日去掉日期中的"-"
			String temp = birthday.replace("-", "");
			// A stored value with dashes is shown unchanged, while userInfo keeps the form without
			// dashes.
			userInfo.setBabyBirthday(temp);
		}
		birthdayText.setText(birthday);
	}

	/**
	 * 将用性别数据填充到界面上
	 */
	private void fillBabySex() {
		String babySex = userInfo.getBabySex();
		if (!TextUtils.isEmpty(babySex)) {
            // A value of "1" means boy; any other non-empty value selects girl.
            if (babySex.equals("1")) {
                boyRadio.setChecked(true);
                girlRadio.setChecked(false);
            } else {
                boyRadio.setChecked(false);
                girlRadio.setChecked(true);
            }
		}
	}

	/**
	 * 进入到设置宝宝生日的界面
	 */
	public void enterEditBabyBirthDayActivity() {
		Intent intent = new Intent(this, EditBabyBirthDayActivity.class);
		// An empty extra means the picker opens with no preset date, and its default value is
		// empty as well.
		intent.putExtra(EditBabyBirthDayActivity.birthdayExtra, "");
		this.startActivityForResult(intent, BIRTHDAY_REQUEST);
	}

	/**
	 * 提交个人用户信息
	 */
	private void submitUserInfo() {
		String nickName = nicknameEdit.getText().toString().trim();
		// Only lengths from 2 to 10 after trimming pass; a nickname of 1 or 11 characters is
		// rejected.
		if (nickName.length() < 2 || nickName.length() > 10) {
			ToastUtils.show(this, R.string.cuia_toast_nickname);
			return;
		}
		String babyNickName = babyNicknameEdit.getText().toString().trim();
		if (babyNickName.length() < 2 || babyNickName.length() > 10) {
			ToastUtils.show(this, R.string.cuia_toast_babynickname);
			return;
		}
		// Defaults to "1" (boy); a checked girl button changes it to "2".
		String sex = "1";
		if (this.boyRadio.isChecked()) {
			sex = "1";
		}
		if (this.girlRadio.isChecked()) {
			sex = "2";
		}
		String birthday = birthdayText.getText().toString().trim();
		if (TextUtils.isEmpty(birthday)) {
			ToastUtils.show(this, R.string.cuia_toast_babyBirthday);
			return;
		}
		String phone = phoneEdit.getText().toString().trim();
		codeEdit.getText().toString().trim();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nickname", nickName);
		params.put("babyNickName", babyNickName);
		// The birthday is sent and saved without dashes (yyyyMMdd), the form BabyUtils reads.
		params.put("babyBirthday", birthday.replace("-", ""));
		params.put("babySex", sex);
		params.put("mobile", phone);
		// Starts from the stored info so that fields not edited here keep their saved values.
		userInfoDraft = AppPreferences.getUserInfo(this);
		if (userInfoDraft == null){
			userInfoDraft = new UserInfoResultData();
		}
		userInfoDraft.setNickname(nickName);
		userInfoDraft.setBabyNickname(babyNickName);
		userInfoDraft.setBabyBirthday(birthday.replace("-", ""));
		userInfoDraft.setBabySex(sex);
		userInfoDraft.setMobile(phone);
		showProgress(R.string.cuia_load);
		createApi(UserCenterRestful.class).editUserInfo(getRequestParams(), params,
				new NoDataCallBack<BaseRestfulResultData>(USER_INFO_REQUEST, this));
	}

	@Override
	public void onSuccess(int mRequestId, BaseRestfulResultData data) {
		if (mRequestId == USER_INFO_REQUEST) {
			hideProgress();
			AppPreferences.saveUserInfo(this, userInfoDraft);
			if (this.targetClass != null) {
				// Classes are compared by their string form. HomeActivity is opened with a
				// MarkerHolder event posted on EventBus; any other target receives the club id and
				// name.
				if (!TextUtils.isEmpty(targetClass.toString()) && targetClass.toString().equals(HomeActivity.class.toString())){
					startActivity(new Intent(this, targetClass));
					EventBus.getDefault().post(new MarkerHolder());
				} else {
					Intent intent = new Intent(this, targetClass);
					intent.putExtra("clubId", clubId);
					intent.putExtra("clubName", clubName);
					startActivity(intent);
				}
			}
			// The screen closes after success whether or not a target was opened.
			finish();
		} else if (mRequestId == SEND_CODE_REQUEST){

		} else if (mRequestId == verifyRequestId){
			// A verified code leads straight to the profile submit, which is the second step of
			// the submit button.
			submitUserInfo();
		} else {
			// Any other id is taken to be the nickname fetch, and the names are appended to the
			// queue.
			UnUseedNickNameResultData tempData = (UnUseedNickNameResultData) data;
			unusedNicknames.addAll(tempData.getNicknames());
			// This flag is false only after the user tapped the change icon while the queue was
			// empty, so the first fetched name is shown at once.
			if (!applyNicknameOnFetch){
				applyNextNickname();
			}
		}
	}

	@Override
	public void onFail(int mRequestId, RestfulResultCallback.ErrorType type, int code, String msg) {
		if (mRequestId == USER_INFO_REQUEST) {
			hideProgress();
			ToastUtils.show(this, TextUtils.isEmpty(msg) ? ResourceUtils.getString2(this, R.string.userinfo_err) : msg);
		} else if (mRequestId == SEND_CODE_REQUEST){
			ToastUtils.show(this, msg);
			codeTimer.cancel();
			// Ends the countdown early and re-enables the get-code button after a failed send.
			codeTimer.onFinish();
		} else if (mRequestId == verifyRequestId){
			// A failed verification stops the submit, so the profile is not sent.
			ToastUtils.show(this, R.string.code_err);
		}
	}

	@Override
	public void onEmpty(int mRequestId) {
	}

    @Override
    public void onActionClick(int actionId) {
        // Skip opens HomeActivity directly, without the MarkerHolder event that onBack and a
        // successful submit post.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == BIRTHDAY_REQUEST) {
				// Only a RESULT_OK return changes the field; the picker's value is shown as it is,
				// and submit strips any dashes before sending.
				birthdayText.setText(data.getStringExtra(EditBabyBirthDayActivity.birthdayExtra));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cuia_tv_brithday:
			enterEditBabyBirthDayActivity();
			break;
		case R.id.cuia_btn_action:
			// 判断是否需要验证验证码
			if (needsVerification){
				verifyPhoneCode();
			} else {
				submitUserInfo();
			}
			break;
		case R.id.cuia_btn_getcode:
			requestSmsCode();
			break;
		}
	}

	/**
	 * 申请获取验证码
	 */
	private void requestSmsCode() {
		// 获取验证码
		String phone = phoneEdit.getText().toString().trim();
		// The request signature is the MD5 of the number followed by a fixed suffix, the same
		// scheme BindingPhoneActivity uses.
		String sign = phone + "YOUR_SMS_SIGN_SALT";
		sign = Md5Util.md5(sign);
		// Accepts only 11 digits that start with 1; any other input gets the error toast and no
		// request is sent.
		if (!TextUtils.isEmpty(phone)
				&& TextUtils.isDigitsOnly(phone)
				&& phone.startsWith("1")
				&& phone.length() == 11) {
			this.getCodeButton.setClickable(false);
			// The button is locked and the countdown started before sending; onFail for
			// SEND_CODE_REQUEST undoes both.
			startCountdown();
			createApi(LoginRestful.class).sendCode(phone, sign, "2",
					getRequestParams(), new BaseCallback<>(
							SEND_CODE_REQUEST, this));
			this.codeEdit.requestFocus();
		} else {
			Toast.makeText(
					this,
					ResourceUtils.getString2(
							this,
							R.string.phone_number_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 验证验证码的合法性
	 */
	private void verifyPhoneCode(){
		String phone = phoneEdit.getText().toString().trim();
		String vCode = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(vCode)) {
			ToastUtils.show(this, R.string.fps1_toast_code_empty);
			return;
		}
		// Only the code is checked here and the phone number is sent as typed; on success,
		// onSuccess continues with submitUserInfo.
		createApi(LoginRestful.class).verifyMoblie(phone, vCode, getRequestParams(),
				new NoDataCallBack<BaseRestfulResultData>(verifyRequestId, this));
	}

	/**
	 * 开始倒计时
	 */
	private void startCountdown(){
		codeTimer.start();
	}

	/**
	 * 验证码倒计时类
	 */
	private class CompleteUserInfoCodeTimer extends CountDownTimer {

		public CompleteUserInfoCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setClickable(true);
			getCodeButton.setText(R.string.login_dialog_reget_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 45,300 ms left shows (45s)重新获取.
			getCodeButton.setText("(" + (millisUntilFinished / 1000) + "s)重新获取");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Keeps the two buttons exclusive: checking one unchecks the other, and the unchecking
		// callback it triggers does nothing.
		if (button.getId() == R.id.cuia_rb_boy && isChecked) {
			girlRadio.setChecked(false);
		}
		if (button.getId() == R.id.cuia_rb_gril && isChecked) {
			boyRadio.setChecked(false);
		}
	}

	@Override
	protected void onBack() {
		// Back opens HomeActivity with the marker event only when that is the target; other
		// targets are not opened on back.
		if (targetClass != null) {
			if (!TextUtils.isEmpty(targetClass.toString()) && targetClass.toString().equals(HomeActivity.class.toString())){
				startActivity(new Intent(this, targetClass));
				EventBus.getDefault().post(new MarkerHolder());
			}
		}
		super.onBack();
	}

	@Override
	public void onBackPressed() {
		this.onBack();
	}

    /**
     * 点击修改昵称的按钮，将修改昵称
     */
    public void onGetUnUseedNickNameClick(View v){
        // A queued name is shown at once; if the queue is empty, a fetch is started and onSuccess
        // applies its result.
        if (unusedNicknames != null && unusedNicknames.size() > 0){
            applyNextNickname();
        } else {
			// Never set back to true, so every later fetch also applies its first name.
			applyNicknameOnFetch = false;
            fetchUnusedNicknames();
        }
    }

	/**
	 * 获取备用昵称
	 */
	private void fetchUnusedNicknames(){
		createApi(UserCenterRestful.class).getUnUseredNickNames(getRequestParams(),
				new BaseCallback<UnUseedNickNameResultData>(UNUSED_NICKNAME_REQUEST, this));
	}

	/**
	 * 将备选昵称中的第一个填充到编辑框中
	 */
	private void applyNextNickname(){
		// The queue must not be empty, because getFirst throws NoSuchElementException on an empty
		// list; the name is removed so the next tap shows a different one.
		String nickname = unusedNicknames.getFirst();
		unusedNicknames.removeFirst();
		nicknameEdit.setText(nickname);
		nicknameEdit.setSelection(nickname.length());
	}
}
