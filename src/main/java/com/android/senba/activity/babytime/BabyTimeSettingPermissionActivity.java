/*
 * Lets the user choose who can see a baby-time post: everyone, mutual follows or only themselves.
 * The three check boxes are forced into a one-of-three selection. Any tap stores the matching
 * code, returns it as EXTRA_PERMISSION with RESULT_OK and closes the screen at once, logging an
 * analytics event. The value passed in by the caller decides which box starts checked.
 */
package com.android.senba.activity.babytime;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 设置宝宝时权限的界面,主要有三种设置：公开，关注好友、自己
 */
public class BabyTimeSettingPermissionActivity extends BaseActivity
{
    public static int      REQUEST_CODE = 102;
    public static String   EXTRA_PERMISSION = "permission";

    /**
     * These codes are also compared in BabyTimeDetailActivity.updatePermissionIcon to choose the
     * visibility icon.
     */
    public static String   PERMISSION_ALL = "0";
    public static String   PERMISSION_FRIENDS = "1";
    public static String   PERMISSION_MYSELF = "2";

    private String         permission = PERMISSION_ALL;

    private CheckBox       allCheckBox;
    private CheckBox       friendCheckBox;
    private CheckBox       myselfCheckBox;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_babytime_setting_permission;
    }

    @Override
    protected void initContent()
    {
        // Replaces the PERMISSION_ALL default with the caller's value before the boxes are
        // checked.
        permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        setTitle(ResourceUtils.getString2(this, R.string.babytiem_permission_title), true, false);
        initViews();
        // 选中当前权限
        selectCurrentPermission();
    }

    private void initViews()
    {
        setContentBackground(ResourceUtils.getColor(this, R.color.white));

        allCheckBox = (CheckBox) findViewById(R.id.rb_permission_all);
        friendCheckBox = (CheckBox) findViewById(R.id.rb_permission_each_follow);
        myselfCheckBox = (CheckBox) findViewById(R.id.rb_permission_myself);
    }

    public void allVisiblePermissionClick(View view)
    {
        // Each handler checks its own box, stores its code and returns it immediately, so a single
        // tap ends the screen.
        setCheckedState(true, false, false);
        permission = PERMISSION_ALL;
        returnResult();
        MobclickAgent.onEvent(this, "BabyTimeVisibleAllClick");
    }

    public void eachFollowVisiblePermissionClick(View view)
    {
        setCheckedState(false, true, false);
        permission = PERMISSION_FRIENDS;
        returnResult();
        MobclickAgent.onEvent(this, "BabyTimeVisibleFriendClick");
    }

    public void myselfVisiblePermissionClick(View view)
    {
        setCheckedState(false, false, true);
        permission = PERMISSION_MYSELF;
        returnResult();
        MobclickAgent.onEvent(this, "BabyTimeVisibleMyselfClick");
    }

    /**
     * Check boxes do not exclude each other on their own, so every change sets all three
     * explicitly.
     */
    private void setCheckedState(boolean all, boolean friend, boolean myself)
    {
        allCheckBox.setChecked(all);
        friendCheckBox.setChecked(friend);
        myselfCheckBox.setChecked(myself);
    }

    private void returnResult()
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PERMISSION, permission);
        setResult(RESULT_OK, intent);
        // The result is set before onBack, so the caller receives the chosen code when this screen
        // closes.
        onBack();
    }
    
    private void selectCurrentPermission()
    {
        // A value outside the three codes changes no box, leaving the layout's initial check
        // states.
        if (permission.equals(PERMISSION_ALL)) 
        {
            setCheckedState(true, false, false);
        }
        else if (permission.equals(PERMISSION_FRIENDS)) 
        {
            setCheckedState(false, true, false);
        }
        else if (permission.equals(PERMISSION_MYSELF)) 
        {
            setCheckedState(false, false, true);
        }
    }
}
