/*
 * Offers logout behind a confirmation dialog. The logout button opens the prompt. Its positive
 * button closes the dialog, then clears all user data and restarts the task at the login screen,
 * while the negative button is given no listener of its own.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;
import android.view.View;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.AccountUtils;
import com.android.senba.view.dialog.PromptDialog;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.setting_title), true, false);
        findViewById(R.id.setting_btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
    }

    private void confirmLogout() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setContentText(R.string.user_center_loginout_tip);
        dialog.setPositiveButton(R.string.setting_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before logout so the dialog is gone when this activity finishes.
                dialog.dismiss();
                logout();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    private void logout() {
        // Data is cleared before login starts, so the login screen opens with no user stored.
        AccountUtils.clearAllUserData(getApplicationContext());
        // The home screen behind this one belongs to the old account, so the task starts over at login.
        Intent intent = new Intent(this, Login2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing also ends this screen in case the clear-task flags leave it running.
        finish();
    }
}
