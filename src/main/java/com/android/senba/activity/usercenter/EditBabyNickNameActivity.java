/*
 * Single-line text editor for the baby's nickname, with a 12-character limit and a box height from
 * et_height_50, returning the text under the babyNickName key.
 */
package com.android.senba.activity.usercenter;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;

/**
 * 修改宝宝的昵称
 */
public class EditBabyNickNameActivity extends BaseEditUserTextActivity {
    public static final String babyNickNameExtra = "babyNickName";

    @Override
    protected void initContent() {
        super.initContent();
        // Called after super.initContent, which binds the edit box this call needs.
        setSingleLineMode(true);
    }

    @Override
    public String onLoadStart() {
        return babyNickNameExtra;
    }

    @Override
    public int onNextClick2() {
        return R.string.edit_user_baby_nickname;
    }

    @Override
    public int getMaxLength() {
        return 12;
    }

    @Override
    public int getHeightPx() {
        return ResourceUtils.getDimensionPixelSize2(this, R.dimen.et_height_50);
    }
}
