/*
 * Lets the user edit a nickname of at most 10 characters in a single-line field, and sends it to
 * the server through editUserInfo before the screen closes. The activity is the callback for its
 * own request. A success or an empty reply hands the text back to the caller with RESULT_OK, and a
 * failure keeps the screen open and shows a toast.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.senba.R;
import com.android.senba.restful.UserCenterRestful;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.TitleBarLayout;
import com.android.senbalib.util.InputMethodUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户昵称
 */
public class EditNickNameActivity extends BaseEditUserTextActivity implements TitleBarLayout.OnTitleBarClickListener {

    public final static String EXTRA_NICK_NAME = "nickName";

    @Override
    protected void initContent() {
        super.initContent();
        setSingleLineMode(true);
    }

    @Override
    public String onLoadStart() {
        // The same key names the incoming value and the result extra written in onSuccess and
        // onEmpty, so EditUserInfoActivity reads the answer back with EXTRA_NICK_NAME.
        return EXTRA_NICK_NAME;
    }

    @Override
    public int onNextClick2() {
        return R.string.edit_user_nickname;
    }

    @Override
    public int getMaxLength() {
        return 10;
    }

    @Override
    public int getHeightPx() {
        return ResourceUtils.getDimensionPixelSize2(this, R.dimen.et_height_50);
    }

    /**
     * Shows a progress dialog, then sends a body holding only the nickname field. Request id 1
     * with this activity as the callback routes the reply to onSuccess, onFail or onEmpty below.
     */
    private void initViews() {
        showProgress(ResourceUtils.getString2(this, R.string.edit_user_info_submit));
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", inputEdit.getEditableText().toString());
        createApi(UserCenterRestful.class).editUserInfo(getRequestParams(), params, new NoDataCallBack<>(1, this));
    }

    @Override
    public void onActionClick(int actionId) {
        InputMethodUtils.hideSoftInput((View) inputEdit);
        initViews();

    }

    @Override
    public void onSuccess(int requestId, BaseRestfulResultData rsd) {
        hideProgress();
        Intent intent = new Intent();
        // The text is trimmed before it goes back, so " ab " returns as "ab". The empty-reply path
        // below returns it as typed.
        intent.putExtra(onLoadStart(), inputEdit.getEditableText().toString().trim());
        setResult(RESULT_OK, intent);
        onBack();
    }

    @Override
    public void onFail(int requestId, RestfulResultCallback.ErrorType errorType, int errorCode, String msg) {
        hideProgress();
        // The server's message wins when one is present; otherwise a generic failure string is
        // shown. No result is set, so the caller's nickname stays unchanged.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(this, msg);
        } else {
            ToastUtils.show(this, R.string.edit_user_info_submit_fail);
        }
    }

    @Override
    public void onEmpty(int requestId) {
        hideProgress();
        Intent intent = new Intent();
        intent.putExtra(onLoadStart(), inputEdit.getEditableText().toString());
        setResult(RESULT_OK, intent);
        onBack();
    }
}
