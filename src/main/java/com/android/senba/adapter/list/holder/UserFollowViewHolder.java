/*
 * Recycler list row that shows a user's nickname, signature and avatar, along with a follow button
 * whose image reflects the follow state between the two users. Clicks on the button go to the
 * FansFollowHelper passed in, which decides what to do. The logged-in user's id is read once when
 * the holder is built and is used to hide the button on that user's own row.
 */
package com.android.senba.adapter.list.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 用户主页中的粉丝，关注列表item
 */
public class UserFollowViewHolder extends BaseRecyclerHolder<UserInfoResultData> {

    /**
     * 用户姓名
     */
    TextView userName;
    /**
     * 用户头像
     */
    SimpleDraweeView userAvatar;
    /**
     * 关注按钮
     */
    ImageView followButton;

    /**
     * 用户签名
     */
    TextView userSignature;

    /**
     * 关注接口
     */
    private FansFollowHelper followListener;
    /**
     * 当前登录用户id
     */
    private String currentUserId;

    public UserFollowViewHolder(ViewGroup parent, FansFollowHelper listener) {
        super(parent, R.layout.item_userfans_userfollows);
        followListener = listener;
        // Read once per holder from preferences under "userId", with an empty default; an empty id
        // never matches, so the button then shows on every row.
        currentUserId = AppPreferences.getString(getContext(), "userId", "");
    }

    @Override
    protected void initViews() {
        userName = (TextView) findView(R.id.tv_user_name);
        userAvatar = (SimpleDraweeView) findView(R.id.icon_user_avatar);
        followButton = (ImageView) findView(R.id.iv_user_action);
        userSignature = (TextView) findView(R.id.tv_user_signature);
    }

    @Override
    public void bindData(final UserInfoResultData userInfo) {
        //用户姓名
        userName.setText(userInfo.getNickname());
        // 签名
        userSignature.setText(userInfo.getSignature());
        bindFollowState(userInfo);
        //头像
        loadImageWithIndex(userInfo.getAvatar(), userAvatar, R.drawable.user_center_default_icon);
    }

    /**
     * 关注列表关注状态
     */
    private void bindFollowState(final UserInfoResultData userInfo) {
        // INVISIBLE rather than GONE keeps the button's space, so the row layout stays aligned; an
        // invisible view gets no clicks, so the listener below has no effect on this row.
        if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(userInfo.getUserId())) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            // A mutual follow takes priority over a one-way follow, and any isMyFollow value other
            // than 1 shows the unfollowed image whatever isFollowMe is. For example, isMyFollow=1
            // with isFollowMe=0 gives btn_followed.
            if (userInfo.getIsMyFollow() == 1 && userInfo.getIsFollowMe() == 1) {
                followButton.setImageResource(R.drawable.btn_each_follow);
            } else if (userInfo.getIsMyFollow() == 1) {
                followButton.setImageResource(R.drawable.btn_followed);
            } else {
                followButton.setImageResource(R.drawable.btn_unfollow);
            }
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the state as it was at bind time; the holder does not change the image
                // itself, so the button updates only when the row is bound again with new data.
                followListener.setFollowState(userInfo.getIsMyFollow(),userInfo.getUserId());
            }
        });
    }


}
