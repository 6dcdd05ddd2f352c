/*
 * Edits a mobile number in a single-line phone-type field of at most 11 characters. The field is
 * validated before the base class handles the action. The result key "nickName" is the one
 * EditUserInfoActivity uses to read the bound number back.
 */
package com.android.senba.activity.usercenter;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;

/**
 * 用户手机号
 */
public class EditUserMobileActivity extends BaseEditUserTextActivity {

    public final static String EXTRA_NICK_NAME = "nickName";

    @Override
    protected void initContent() {
        super.initContent();
        setSingleLineMode(true);
    }

    @Override
    public String onLoadStart() {
        return EXTRA_NICK_NAME;
    }

    @Override
    public int onNextClick2() {
        return R.string.edit_user_phone_number;
    }

    @Override
    public int getMaxLength() {
        // Besides returning the limit, this switches the keyboard to phone input as a side effect
        // of being called.
        setInputType(InputType.TYPE_CLASS_PHONE);
        return 11;
    }


    @Override
    public int getHeightPx() {
        return ResourceUtils.getDimensionPixelSize2(this, R.dimen.et_height_50);
    }

    @Override
    public void onActionClick(int actionId) {
        String phoneNumber = inputEdit.getText().toString().trim();
        // A number passes only if, after trimming, it is 11 digits starting with "1".
        // "12345678901" passes, while "1234567890" (10 digits) or "1234-567890" fails and only
        // shows a toast.
        if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isDigitsOnly(phoneNumber)
                || !phoneNumber.startsWith("1") || phoneNumber.length() != 11) {
            Toast.makeText(this,ResourceUtils.getString2(this, R.string.phone_number_error), Toast.LENGTH_SHORT).show();
        } else {
            super.onActionClick(actionId);

        }
    }
}
