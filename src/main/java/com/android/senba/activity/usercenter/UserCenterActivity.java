package com.android.senba.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.babyDiary.MessageTypeListActivity;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.model.UserInfoModel;
import com.android.senba.utils.LoginOrLoginoutUtils;
import com.android.senba.utils.NotifyMessageObserver;
import com.android.senba.utils.Prefs;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.dialog.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener,NotifyMessageObserver.NotifyMessageStateObserver {
    private ImageView mUserIconImageView;
    private TextView mNotLoginTipTextView;//登录注册提示信息
    private TextView mUserName;//授权登录后，显示用户昵称
    private TextView mUserMood;//授权登录后，显示用户心情
    private RelativeLayout mLoginoutLayout;//退出登录
    private RelativeLayout mLoginLayout;//登录
    private RelativeLayout editUserInfoLayout;
    private ImageView mInfoNextIcon;//编辑用户资料
    private ImageView mHasNewMsgImageView;
    private UserInfoModel mUserInfoModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usercenter;
    }

    @Override
    protected void initContent() {
        initTitleView(ResourceUtils.getString2(this, R.string.user_center_title), true, false);
        //添加消息通知的监听者
        NotifyMessageObserver.newInstance().addObserver(this);
        initBaseView();
        nofiyHasNewMsg();
    }

    /**
     * 初始化用户信息视图
     */
    private void initBaseView() {
        mUserIconImageView = (ImageView) findViewById(R.id.iv_user_icon);
        mInfoNextIcon = (ImageView) findViewById(R.id.iv_user_info_next);
        mNotLoginTipTextView = (TextView) findViewById(R.id.tv_usercenter_not_login);
        mUserName = (TextView) findViewById(R.id.tv_usercenter_name);
        mUserMood = (TextView) findViewById(R.id.tv_usercenter_mood);
        editUserInfoLayout = (RelativeLayout) findViewById(R.id.layout_user_info);
        mLoginLayout = (RelativeLayout) findViewById(R.id.layout_usercenter_login);
        RelativeLayout checkLayout = (RelativeLayout) findViewById(R.id.layout_usercenter_express);
        RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.layout_usercenter_message);
        RelativeLayout settingLayout = (RelativeLayout) findViewById(R.id.layout_usercenter_setting);
        mLoginoutLayout = (RelativeLayout) findViewById(R.id.layout_usercenter_loginout);
        mHasNewMsgImageView = (ImageView) findViewById(R.id.iv_new_msg);
        mHasNewMsgImageView.setVisibility(View.GONE);

        editUserInfoLayout.setOnClickListener(this);
        mLoginLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        mLoginoutLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_info://编辑用户资料
                if (UserInfoModel.isLogin(this)) {
                    Intent intent = new Intent(this, EditUserInfoActivity.class);
                    intent.putExtra("userInfoModel", mUserInfoModel);
                    startActivity(intent);
                } else {
                    LoginOrLoginoutUtils.gotoLogin(this, null, false, null);
                }
                break;
            case R.id.layout_usercenter_login://登录
                LoginOrLoginoutUtils.gotoLogin(this, null, false, null);
                break;
            case R.id.layout_usercenter_express://查看订单
                if (!UserInfoModel.isLogin(this)) {
                    ToastUtils.show(this, R.string.user_center_myorder_not_login);
                    return;
                }
                Intent myOrderIntent = new Intent(this, MyOrdersInfoActivity.class);
                startActivity(myOrderIntent);
                break;
            case R.id.layout_usercenter_message://消息
                Map<String, String> agentMap = new HashMap<String, String>();
                agentMap.put("fromView", "Personal");
                MobclickAgent.onEvent(this,"checkNotifyClick", agentMap);
                MessageTypeListActivity.start(this);
                break;
            case R.id.layout_usercenter_setting://设置
                Intent intent2 = new Intent(this, SettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_usercenter_loginout://退出登录
                showLoginoutDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLoginOrUnLoginView();
    }

    private void initLoginOrUnLoginView() {
        if (!UserInfoModel.isLogin(this)) {
            initUnLoginLayout();
        } else {
            mUserInfoModel = Prefs.getUserInfoModel(this);
            initLoginedLayout();
        }
    }

    private void initUnLoginLayout() {
        mInfoNextIcon.setVisibility(View.GONE);
        mLoginLayout.setVisibility(View.VISIBLE);
        mLoginoutLayout.setVisibility(View.GONE);
        mUserName.setVisibility(View.GONE);
        mUserMood.setVisibility(View.GONE);

        mNotLoginTipTextView.setVisibility(View.VISIBLE);
        mUserIconImageView.setImageResource(R.drawable.user_center_default_icon);
    }

    private void initLoginedLayout() {
        mInfoNextIcon.setVisibility(View.VISIBLE);
        mLoginLayout.setVisibility(View.GONE);
        mLoginoutLayout.setVisibility(View.VISIBLE);
        mUserName.setVisibility(View.VISIBLE);
        mUserMood.setVisibility(View.VISIBLE);

        mNotLoginTipTextView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mUserInfoModel.getAvatar())) {
            loadImage(mUserInfoModel.getAvatar(), mUserIconImageView,
                    R.drawable.user_center_default_icon);
        } else {
            mUserIconImageView.setImageResource(R.drawable.user_center_default_icon);
        }
        if (!TextUtils.isEmpty(mUserInfoModel.getNickname())) {
            mUserName.setText(mUserInfoModel.getNickname());
        } else {
            mUserName.setText(R.string.edit_user_info_default_null);
        }
        if (!TextUtils.isEmpty(mUserInfoModel.getSignature())) {
            mUserMood.setText(mUserInfoModel.getSignature());
        } else {
            mUserMood.setText(ResourceUtils.getString2(this, R.string.user_center_default_mood));
        }
    }


    public static void gotoUserCenterActivity(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 提示是否退出登录
     */
    private void showLoginoutDialog() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setContent(R.string.user_center_loginout_tip);
        dialog.showCustomIcon(R.drawable.user_center_loginout);
        dialog.showSureBtn("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                LoginOrLoginoutUtils.clearData(UserCenterActivity.this);
                initLoginOrUnLoginView();
                dialog.dismiss();
            }
        });
        dialog.showCancelBtn("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        NotifyMessageObserver.newInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void nofiyHasNewMsg() {
        final boolean hasNewMsg = MessageModelDaoHelper.newInstance(getApplicationContext())
                .hasNoReadMsg();
        if (mHasNewMsgImageView != null && hasNewMsg) {
            mHasNewMsgImageView.setVisibility(View.VISIBLE);
        } else {
            mHasNewMsgImageView.setVisibility(View.GONE);
        }
    }
}
