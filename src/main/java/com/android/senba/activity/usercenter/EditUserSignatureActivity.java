/*
 * Edits the personal signature with a 30-character limit, in a taller field than the single-line
 * editors, and returns it under the "signature" key.
 */
package com.android.senba.activity.usercenter;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.TitleBarLayout;

/**
 * 个人签名
 */
public class EditUserSignatureActivity extends BaseEditUserTextActivity implements TitleBarLayout.OnTitleBarClickListener {

    /**
     * EditUserInfoActivity uses this key both to send the current signature and to read the
     * result. submitUserInfo also uses it as the request parameter name.
     */
    public final static String EXTRA_SIGNATURE = "signature";

    @Override
    public String onLoadStart() {
        return EXTRA_SIGNATURE;
    }

    @Override
    public int onNextClick2() {
        return R.string.edit_user_mood;
    }

    @Override
    public int getMaxLength() {
        return 30;
    }


    @Override
    public int getHeightPx() {
        return ResourceUtils.getDimensionPixelSize2(this, R.dimen.et_height_88);
    }

}
