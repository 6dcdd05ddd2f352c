/*
 * ListView adapter whose first row is a shared SwitchPinnedView and whose other rows each show one
 * user, so row n shows users.get(n - 1). A user row shows the avatar, the nickname, a level label
 * for type 1, and a follow button whose text reflects getIsMyFollow. Clicks on the button go to
 * the FansFollowHelper. Clicks on the avatar or the row open FansInfoActivity, but only for users
 * other than the stored current user.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.group.FansInfoActivity;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.view.SwitchPinnedView;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FansClubManagerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UserInfoResultData> users;
    /**
     * One switch view is created in the constructor and returned as row 0 every time, so its
     * selection survives scrolling and rebinds.
     */
    private SwitchPinnedView switchView;
    private FansFollowHelper actionListener;

    public FansClubManagerAdapter(Context context, List<UserInfoResultData> users,
                                  SwitchPinnedView.OnSwitchSelectListener switchListener, FansFollowHelper actionListener) {
        this.users = users;
        this.context = context;
        inflater = LayoutInflater.from(context);
        switchView = new SwitchPinnedView(context, true);
        switchView.setOnSwitchSelectListener(switchListener);
        this.actionListener = actionListener;
    }

    public int getCurrentPosition() {
        return switchView.getCurrentPosition();
    }

    public void setCurrentPosition(int position) {
        // Forwards to the switch only when the value changes.
        if (switchView.getCurrentPosition() != position)
            switchView.setCurrentPostion(position);
    }

    @Override
    public int getCount() {
        // One extra row for the switch header, so an empty users list still yields a count of 1.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes users with no header offset; getView passes position - 1, so any other caller
        // must subtract one too.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = switchView;
        } else {
            ManagerViewHolder holder = null;
            // The switch view carries no holder tag, so a recycled header fails this check and is
            // never reused as a user row.
            if (convertView == null || convertView.getTag(R.id.tag_fans_club_manager) == null) {
                view = inflater.inflate(R.layout.groupdetail_item_manager, null);
                holder = new ManagerViewHolder();
                holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.groupdetail_item_iv_portrait);
                holder.nicknameView = (TextView) view.findViewById(R.id.groupdetail_item_tv_nickname);
                holder.levelView = (TextView) view.findViewById(R.id.groupdetail_item_tv_level);
                holder.attentionButton = (Button) view.findViewById(R.id.groupdetail_item_btn_attention);
                view.setTag(R.id.tag_fans_club_manager, holder);
            } else {
                view = convertView;
                holder = (ManagerViewHolder) view.getTag(R.id.tag_fans_club_manager);
            }

            // The header takes row 0, so row 1 shows users.get(0).
            final UserInfoResultData userInfo = (UserInfoResultData) getItem(position - 1);
            ImageLoader.getInstance(context).display(holder.avatarView, userInfo.getAvatar(), R.drawable.user_center_default_icon);
            holder.nicknameView.setText(userInfo.getNickname());
            if (userInfo.getType() == 1) {
                holder.levelView.setVisibility(View.VISIBLE);
            } else {
                holder.levelView.setVisibility(View.GONE);
            }
            // A value of 1 means the user is already followed and gets the grey unfollow label;
            // any other value gets the red follow label.
            if (userInfo.getIsMyFollow() == 1) {
                holder.attentionButton.setTextColor(context.getResources().getColor(R.color.text_content_color));
                holder.attentionButton.setText(context.getString(R.string.fansgroup_detail_unattention));
            } else {
                holder.attentionButton.setTextColor(context.getResources().getColor(R.color.red));
                holder.attentionButton.setText(context.getString(R.string.fansgroup_detail_attention));
            }

            // Listeners are set again on every bind so that a recycled row acts on its current
            // user, not on the one it showed before.
            holder.attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current follow flag and the user id to the helper; this adapter
                    // does not change the list itself.
                    actionListener.setFollowState(userInfo.getIsMyFollow(), userInfo.getUserId());
                }
            });
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(userInfo);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(userInfo);
                }
            });

            // Hides the button for an empty id or for the stored current user. INVISIBLE keeps the
            // button's space, so rows stay aligned. When no id is stored, "0" is compared instead.
            if (!TextUtils.isEmpty(userInfo.getUserId()) && !userInfo.getUserId().equals(
                    AppPreferences.getString(context, "userId", "0"))) {
                holder.attentionButton.setVisibility(View.VISIBLE);
            } else {
                holder.attentionButton.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    private void openUserProfile(UserInfoResultData user) {
        // Same check as the follow button: an empty id or the current user's own id opens nothing.
        if (!TextUtils.isEmpty(user.getUserId()) && !user.getUserId().equals(AppPreferences.getString(context, "userId", "0"))) {
            Intent intent = new Intent(context, FansInfoActivity.class);
            intent.putExtra("userID", user.getUserId());
            context.startActivity(intent);
        }
    }

    private static class ManagerViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nicknameView;
        private TextView levelView;
        private Button attentionButton;
    }
}
