/*
 * Binds one user row of a group's member list: avatar with a default image, nickname, a level
 * badge for users of type 1, and a follow button whose label and colour follow getIsMyFollow. The
 * button hands the follow flag and user id to the FansFollowHelper passed in; the holder sends no
 * request itself. The avatar and the whole row open the user's profile screen. The signed-in
 * user's row, found by comparing with the stored "userId" preference, hides the button and opens
 * no profile.
 */
package com.android.senba.adapter.search.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.group.FansInfoActivity;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class GroupManagerHolder extends BaseRecyclerHolder<UserInfoResultData> {

    SimpleDraweeView avatarView;
    TextView nicknameView;
    TextView levelView;
    Button attentionButton;
    /**
     * Receives follow clicks; this holder never changes the follow flag, so the label changes only
     * after the data is updated and the row rebound.
     */
    FansFollowHelper userListener;

    public GroupManagerHolder(ViewGroup parent, FansFollowHelper listener) {
        super(parent, R.layout.groupdetail_item_manager);
        this.userListener = listener;
    }

    @Override
    protected void initViews() {
        avatarView = (SimpleDraweeView) findView(R.id.groupdetail_item_iv_portrait);
        nicknameView = (TextView) findView(R.id.groupdetail_item_tv_nickname);
        levelView = (TextView) findView(R.id.groupdetail_item_tv_level);
        attentionButton = (Button) findView(R.id.groupdetail_item_btn_attention);
    }

    @Override
    public void bind(final UserInfoResultData user) {
        loadImageWithIndex(user.getAvatar(), avatarView, R.drawable.user_center_default_icon);
        nicknameView.setText(user.getNickname());

        // Only type 1 shows the level badge; it is hidden otherwise so recycled rows do not keep
        // it.
        if (user.getType() == 1) {
            levelView.setVisibility(View.VISIBLE);
        } else {
            levelView.setVisibility(View.GONE);
        }

        // 1 means already followed: grey text with the unfollow label; any other value gets the
        // red follow label.
        if (user.getIsMyFollow() == 1) {
            attentionButton.setTextColor(getContext().getResources().getColor(R.color.text_content_color));
            attentionButton.setText(getContext().getString(R.string.fansgroup_detail_unattention));
        } else {
            attentionButton.setTextColor(getContext().getResources().getColor(R.color.red));
            attentionButton.setText(getContext().getString(R.string.fansgroup_detail_attention));
        }

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read from the model when the click happens and passed with the user
                // id.
                userListener.setFollowState(user.getIsMyFollow(), user.getUserId());
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(user);
            }
        });
        // The avatar and the whole row open the same profile, so taps anywhere outside the button
        // do too.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(user);
            }
        });

        // 设置自己的信息不显示attention按钮
        if (TextUtils.isEmpty(user.getUserId()) || user.getUserId().equals(AppPreferences.getString(getContext(), "userId", "0"))) {
            // A missing preference defaults to "0", so with no stored id only rows whose id is "0"
            // or empty count as the user's own.
            attentionButton.setVisibility(View.INVISIBLE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }
    }

    private void openUserProfile(UserInfoResultData item) {
        // Same self-or-empty check as in bind, so empty ids and the signed-in user never open a
        // profile.
        if (TextUtils.isEmpty(item.getUserId()) || item.getUserId().equals(AppPreferences.getString(getContext(), "userId", "0"))) {
            return;
        }
        Intent intent = new Intent(getContext(), FansInfoActivity.class);
        // The extra key is "userID", spelled differently from the "userId" preference key; the
        // receiving screen must read this exact key.
        intent.putExtra("userID", item.getUserId());
        getContext().startActivity(intent);
    }
}
