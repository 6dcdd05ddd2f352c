/*
 * Shows the user's profile (mood, nickname, baby details, location, phone and avatar) and sends
 * each change to the server. Tapping a row opens a dedicated editor for a result. onActivityResult
 * copies the returned value into the shared userInfo model, redraws that row and, for most request
 * codes, calls submitUserInfo. Submitting sends the whole model, and it uploads the picked avatar
 * file as well when there is one. A successful or empty reply saves the model to AppPreferences.
 * The refresh methods also normalise the model, so empty fields are sent as "" and dashed
 * birthdays are sent without dashes.
 */
package com.android.senba.activity.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.UserCenterRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.EditUserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.mime.TypedFile;

/**
 * 用户信息展示界面
 */
@SuppressLint("NewApi")
public class EditUserInfoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the editors apart. The picked-image result
     * is matched by the literal 7, not by a constant.
     */
    private final static int REQUEST_SIGNATURE = 1;
    private final static int REQUEST_NICK_NAME = 2;
    private final static int REQUEST_BABY_NICK_NAME = 3;
    private final static int REQUEST_BIRTHDAY = 4;
    private final static int REQUEST_BABY_SEX = 5;
    private final static int REQUEST_LOCATION = 6;
    private final static int REQUEST_PHONE = 8;

    public final static String EXTRA_PHOTO_URL = "photoUrl";
    public final static String EXTRA_USER_INFO_MODEL = "userInfoModel";

    /**
     * The one copy of the profile that every refresh, editor result and submit reads and writes.
     * initContent makes sure it is never null afterwards.
     */
    private UserInfoModel userInfo;

    private TextView moodView;
    private TextView nicknameView;
    private TextView babyNicknameView;
    private TextView babySexView;
    private TextView babyBirthdayView;
    private TextView locationView;
    private TextView phoneView;
    private SimpleDraweeView avatarView;
    private RelativeLayout phoneLayout;

    /**
     * Local path of a newly picked avatar. While it is non-empty, submitUserInfo takes the upload
     * path. Nothing here clears it, so every later submit from this screen uploads the file again.
     */
    private String avatarPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initContent() {
        // A missing extra gives an empty model, so the screen still opens and every row shows its
        // placeholder.
        userInfo = (UserInfoModel) getIntent().getSerializableExtra(EXTRA_USER_INFO_MODEL);
        if (userInfo == null) {
            userInfo = new UserInfoModel();
        }
        setTitle(ResourceUtils.getString2(this, R.string.edit_user_info), true, false);
        findViews();
        // refreshViews runs before refreshAvatar and before any submit. It turns empty fields into
        // "" and strips dashes from the birthday, so the first request already sends those forms.
        refreshViews();
        refreshAvatar();
    }


    private void findViews() {
        moodView = (TextView) findViewById(R.id.tv_edit_user_mood);
        nicknameView = (TextView) findViewById(R.id.tv_edit_user_nickname);
        babyNicknameView = (TextView) findViewById(R.id.tv_edit_user_baby_nickname);
        babySexView = (TextView) findViewById(R.id.tv_edit_user_baby_sex);
        babyBirthdayView = (TextView) findViewById(R.id.tv_edit_user_baby_brithdaty);
        locationView = (TextView) findViewById(R.id.tv_edit_user_baby_location);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_edit_user_icon);
        phoneView = (TextView) findViewById(R.id.tv_edit_phone_number);
        phoneLayout = (RelativeLayout) findViewById(R.id.layout_edit_phone_number);
        // The phone row can only be tapped while no mobile number is stored. Once a number is
        // bound, it can't be changed from here.
        if (TextUtils.isEmpty(userInfo.getMobile())) {
            phoneLayout.setClickable(true);
        } else {
            phoneLayout.setClickable(false);
        }
    }

    private void refreshViews() {
        refreshMood();
        refreshNickname();
        refreshBabyNickname();
        refreshBabySex();
        refreshBabyBirthday();
        refreshLocation();
        refreshPhone();
    }

    public void enterEditUserSignatureActivity(View view) {
        Intent intent = new Intent(this, EditUserSignatureActivity.class);
        intent.putExtra(EditUserSignatureActivity.EXTRA_SIGNATURE, userInfo.getSignature());
        startActivityForResult(intent, REQUEST_SIGNATURE);
    }

    public void enterEditNickNameActivity(View view) {
        Intent intent = new Intent(this, EditNickNameActivity.class);
        intent.putExtra(EditNickNameActivity.EXTRA_NICK_NAME, userInfo.getNickname());
        startActivityForResult(intent, REQUEST_NICK_NAME);
    }

    public void enterEditBabyNickNameActivity(View view) {
        Intent intent = new Intent(this, EditBabyNickNameActivity.class);
        // The baby nickname, birthday and sex editors are given their values under literal keys,
        // and onActivityResult reads the answers back under the same literals.
        intent.putExtra("babyNickName", userInfo.getBabyNickname());
        startActivityForResult(intent, REQUEST_BABY_NICK_NAME);
    }

    public void enterEditBabyBirthDayActivity(View view) {
        Intent intent = new Intent(this, EditBabyBirthDayActivity.class);
        intent.putExtra("birthday", userInfo.getBabyBirthday());
        startActivityForResult(intent, REQUEST_BIRTHDAY);
    }

    public void enterEditBaBySexActivity(View view) {
        Intent intent = new Intent(this, EditBabySexActivity.class);
        intent.putExtra("sex", userInfo.getBabySex());
        startActivityForResult(intent, REQUEST_BABY_SEX);
    }

    public void enterEditLocationActivity(View view) {
        Intent intent = new Intent(this, EditUserLocationActivity.class);
        intent.putExtra(EditUserLocationActivity.EXTRA_LOCATION, userInfo.getLocation());
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    public void enterPhoneSelectActivity(View view) {
        SelectImageHomeActivity.start(this, 1, null, 1);
    }

    public void enterPhoneNumberActivity(View view) {
        Intent intent = new Intent(this, BindingPhoneActivity.class);
        // Binding a phone passes the current number under EditUserMobileActivity's "nickName" key,
        // and the REQUEST_PHONE branch reads the result with that same key.
        intent.putExtra(EditUserMobileActivity.EXTRA_NICK_NAME, userInfo.getMobile());
        startActivityForResult(intent, REQUEST_PHONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored completely, so nothing is redrawn or submitted.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SIGNATURE) {
                userInfo.setSignature(data.getStringExtra(EditUserSignatureActivity.EXTRA_SIGNATURE));
                refreshMood();
            } else if (requestCode == REQUEST_NICK_NAME) {
                // The nickname editor has already submitted its change itself. This branch only
                // updates the model, redraws the row and saves locally.
                userInfo.setNickname(data.getStringExtra(EditNickNameActivity.EXTRA_NICK_NAME));
                refreshNickname();
                AppPreferences.saveUserInfo(this, userInfo);
            } else if (requestCode == REQUEST_BABY_NICK_NAME) {
                userInfo.setBabyNickname(data.getStringExtra("babyNickName"));
                refreshBabyNickname();
            } else if (requestCode == REQUEST_BABY_SEX) {
                userInfo.setBabySex(data.getStringExtra("sex"));
                refreshBabySex();
            } else if (requestCode == REQUEST_BIRTHDAY) {
                userInfo.setBabyBirthday(data.getStringExtra("birthday"));
                refreshBabyBirthday();
            } else if (requestCode == REQUEST_LOCATION) {
                userInfo.setLocation(data.getStringExtra(EditUserLocationActivity.EXTRA_LOCATION));
                refreshLocation();
            } else if (requestCode == 7) {
                // 选择头像图片的返回结果
                if (data != null && data.hasExtra("photoUrls")) {
                    ArrayList<String> paths = data.getStringArrayListExtra("photoUrls");
                    // Only the first picked path is used. It is previewed by formatting it through
                    // the sd_image_url string resource, and it is kept in avatarPath for the
                    // upload that follows.
                    if (paths != null && paths.size() > 0) {
                        avatarPath = paths.get(0);
                        if (!TextUtils.isEmpty(avatarPath)) {
                            loadImage(getResources().getString(R.string.sd_image_url, avatarPath), avatarView, R.drawable.user_center_default_icon);
                        }
                    }
                }
            } else if (requestCode == REQUEST_PHONE) {
                userInfo.setMobile(data.getStringExtra(EditUserMobileActivity.EXTRA_NICK_NAME));
                refreshPhone();
                AppPreferences.saveUserInfo(this, userInfo);
                // After binding, the row is locked, just as findViews does when a number already
                // exists.
                phoneLayout.setClickable(false);
            }
            // Every OK result except a nickname one pushes the full profile, and that includes
            // unknown request codes and the avatar pick. The nickname is skipped because
            // EditNickNameActivity already sent it.
            if (requestCode != REQUEST_NICK_NAME) {
                submitUserInfo();
            }
        }

    }

    private void refreshPhone() {
        phoneView.setText(TextUtils.isEmpty(userInfo.getMobile()) ? ResourceUtils.getString2(this,
                R.string.edit_user_info_default_null) : userInfo.getMobile());
    }

    /**
     * With no avatar URL, the default icon is set as the view background rather than loaded as an
     * image.
     */
    private void refreshAvatar() {
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            avatarView.setBackgroundResource(R.drawable.user_center_default_icon);
        } else {
            loadImage(userInfo.getAvatar(), avatarView, R.drawable.user_center_default_icon);
        }

    }

    private void refreshLocation() {
        String location = userInfo.getLocation();
        // An empty value is stored back as "" so the submit sends an empty string, while the row
        // shows the placeholder text.
        if (TextUtils.isEmpty(location)) {
            userInfo.setLocation("");
            location = ResourceUtils.getString2(this, R.string.edit_user_info_default_null);
        }
        locationView.setText(location);
    }

    private void refreshMood() {
        String signature = userInfo.getSignature();
        if (TextUtils.isEmpty(signature)) {
            // The mood row falls back to its own default mood string rather than the shared
            // placeholder.
            userInfo.setSignature("");
            signature = ResourceUtils.getString2(this, R.string.user_center_default_mood);
        }
        moodView.setText(signature);
    }

    private void refreshNickname() {
        String nickname = userInfo.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            userInfo.setNickname("");
            nickname = ResourceUtils.getString2(this, R.string.edit_user_info_default_null);
        }
        nicknameView.setText(nickname);
    }

    private void refreshBabyNickname() {
        String babyNickname = userInfo.getBabyNickname();
        if (TextUtils.isEmpty(babyNickname)) {
            userInfo.setBabyNickname("");
            babyNickname = ResourceUtils.getString2(this, R.string.edit_user_info_default_null);
        }
        babyNicknameView.setText(babyNickname);
    }

    private void refreshBabySex() {
        String babySex = userInfo.getBabySex();
        if (TextUtils.isEmpty(babySex)) {
            babySex = ResourceUtils.getString2(this, R.string.edit_user_info_default_null);
            userInfo.setBabySex("");
        } else if (babySex.equals("1")) {
            babySex = ResourceUtils.getString2(this, R.string.userinfo_boy);
        } else if (babySex.equals("2")) {
            babySex = ResourceUtils.getString2(this, R.string.userinfo_girl);
        }
        babySexView.setText(babySex);
    }

    private void refreshBabyBirthday() {
        String babyBirthday = userInfo.getBabyBirthday();
        // The display and the model are handled separately. "20150312" displays as "2015-03-12"
        // and the model is unchanged. "2015-03-12" keeps its dashes on screen, but the model
        // becomes "20150312". An undashed value shorter than 8 characters is shown as it is.
        if (TextUtils.isEmpty(babyBirthday)) {
            userInfo.setBabyBirthday("");
            babyBirthday = ResourceUtils.getString2(this, R.string.edit_user_info_default_null);
        } else {
            if (!babyBirthday.contains("-")) {
                String birthday = userInfo.getBabyBirthday();
                if (birthday.length() >= 8) {
                    babyBirthday = birthday.subSequence(0, 4) + "-" + birthday.substring(4, 6) + "-"
                            + birthday.subSequence(6, 8);
                }
            } else {
                String temBirthDay = babyBirthday.replace("-", "");
                userInfo.setBabyBirthday(temBirthDay);
            }

        }
        babyBirthdayView.setText(babyBirthday);
    }

    @Override
    public void onActionClick(int actionId) {
        // The title-bar action resends the current profile without any change from an editor.
        submitUserInfo();
    }

    private void submitUserInfo() {
        showProgress(ResourceUtils.getString2(this, R.string.edit_user_info_submit));
        Map<String, Object> params = new HashMap<String, Object>();
        // The full profile goes out on every submit, not just the changed field. The keys mix
        // constants from the editors with literals.
        params.put(EditUserSignatureActivity.EXTRA_SIGNATURE, userInfo.getSignature());
        params.put("babyNickName", userInfo.getBabyNickname());
        params.put("babyBirthday", userInfo.getBabyBirthday());
        params.put("babySex", userInfo.getBabySex());
        params.put(EditUserLocationActivity.EXTRA_LOCATION, userInfo.getLocation());
        params.put("nickname", userInfo.getNickname());
        params.put("mobile", userInfo.getMobile());
        // With a picked avatar, the file is sent as an image/jpg part through editUserInfoDetail.
        // That is request 1, and its reply carries an avatar URL. Without one, a plain
        // editUserInfo call goes out as request 2.
        if (!TextUtils.isEmpty(avatarPath)) {
            // 判断是否有更新头像需求
            File file = new File(avatarPath);
            TypedFile typedFile = new TypedFile("image/jpg", file);
            createApi(UserCenterRestful.class).editUserInfoDetail(typedFile, getRequestParams(), params,
                    new BaseCallback<EditUserInfoResultData>(1, this));
        } else {
            createApi(UserCenterRestful.class).editUserInfo(getRequestParams(), params,
                    new NoDataCallBack<BaseRestfulResultData>(2, this));
        }

    }

    @Override
    public void onSuccess(int nRequestCode, BaseRestfulResultData baseRestfulResultData) {
        // Only request 1 returns an EditUserInfoResultData. Its avatar URL replaces the model's
        // avatar only when it is non-empty, so an upload reply without a URL keeps the old avatar.
        if (nRequestCode == 1) {
            EditUserInfoResultData result = (EditUserInfoResultData) baseRestfulResultData;
            if (!TextUtils.isEmpty(result.getAvatar())) {
                userInfo.setAvatar(result.getAvatar());
            }
        }
        finishSubmit();
    }

    @Override
    public void onFail(int nRequestCode, RestfulResultCallback.ErrorType errorType, int errCode, String msg) {
        // A failed submit leaves the edited model in memory but does not save it to preferences.
        // The server's message is shown when present, and the generic failure string otherwise.
        hideProgress();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(this, msg);
        } else {
            ToastUtils.show(this, R.string.edit_user_info_submit_fail);
        }
    }

    /**
     * Success and empty replies both end here, so the local copy in preferences only follows a
     * submit that did not fail.
     */
    private void finishSubmit() {
        hideProgress();
        AppPreferences.saveUserInfo(this, userInfo);
    }

    @Override
    public void onEmpty(int requestCode) {
        finishSubmit();
    }

    public void onAvatarClick(View ev) {
        if (userInfo != null) {
            // The gallery opens only for an avatar that is already stored as a URL, not for a
            // freshly picked local path. It shows that one image at index 0 in save mode.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(userInfo.getAvatar());
                Intent intent = new Intent(this, GalleryActvity.class);
                intent.putStringArrayListExtra(GalleryActvity.extraImages, urlList);
                intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeSave);
                intent.putExtra(GalleryActvity.extraIndex, 0);
                startActivity(intent);
            }
        }
    }

}
