/*
 * Shows the subset of an already loaded fans or follows list whose nicknames contain a search
 * keyword, and keeps it current as follows change. The full list arrives as a serializable intent
 * extra and is filtered in place before the adapter is built. Type 1 means follows and any other
 * value means fans. Follow changes made from a row come back through FansFollowHelper's callback,
 * which edits users and the adapter together so their positions stay aligned for item clicks.
 */
package com.android.senba.activity.group;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.list.UserInfoAdapter;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserFansOrUserFollowSearchResultActivity extends BaseActivity
        implements FansFollowHelper.FollowCallback, RecyclerArrayAdapter.OnItemClickListener {
    public static final String KEY_KEYWORD = "key";
    public static final String KEY_LIST = "list";
    private CustomRecyclerView recyclerView;

    private UserInfoAdapter adapter;
    /**
     * readIntentData replaces this with the list from the intent, so this initial empty list is
     * not used after that.
     */
    private List<UserInfoResultData> users = new ArrayList<UserInfoResultData>();
    private String keyword;
    private int type;
    /** The user whose fans or follows were searched. */
    private String listUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userfans_userfollow_result;
    }

    @Override
    protected void initContent() {
        readIntentData();
        if (type == 1) {
            setTitle(
                    ResourceUtils.getString2(this, R.string.user_follow_title),
                    true, false);
        } else {
            setTitle(
                    ResourceUtils.getString2(this, R.string.user_fans_title),
                    true, false);
        }
        initList();
    }

    private void readIntentData() {
        type = getIntent().getIntExtra("type", 1);
        listUserId = getIntent().getStringExtra("userID");
        keyword = getIntent().getStringExtra(KEY_KEYWORD);
        users = (ArrayList<UserInfoResultData>) getIntent().getSerializableExtra(KEY_LIST);
        // keep only users whose nickname contains the keyword
        for (int i = 0, size = users.size(); i < size; i++) {
            UserInfoResultData temp = users.get(i);
            if (!temp.getNickname().toLowerCase()
                    .contains(keyword.toLowerCase().trim())) {
                size--;
                i--;
                users.remove(temp);
            }
        }
    }

    private void initList() {
        // The list and its dividers are set up only when at least one user matched; otherwise the
        // empty-search message fills the screen.
        if (users.size() > 0) {
            recyclerView = (CustomRecyclerView) findViewById(R.id.lv_listview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // 16 dp converted to pixels and used as the divider's left and right inset; at density
            // 3.0 this gives 48.
            int spacing = (int) (16 * getResources().getDisplayMetrics().density) ;
            RecyclerDividers.addVerticalDividerWithPadding(recyclerView, R.color.divider, 1, spacing, spacing,true);

            FansFollowHelper followHelper = new FansFollowHelper(this, this);
            adapter = new UserInfoAdapter(this, followHelper);
            adapter.setOnItemClickListener(this);
            adapter.addAll(users);
            recyclerView.setAdapter(adapter);
        } else {
            showLoadingError(ResourceUtils.getString2(this,
                    R.string.user_fans_follow_search_empty), -1);
        }
    }

    @Override
    public void onFollowChanged(int userState, String userId) {// 关注后改变原列表的数据
        for (UserInfoResultData item : users) {
            if (item.getUserId().equals(userId)) {
                // As in the full list, only one's own follows list drops the user; elsewhere the
                // follow state changes. Breaking right after keeps the for-each iteration from
                // continuing over a modified list.
                if (type == 1 && AppPreferences.getString(this, "userId", "").equals(listUserId)) {
                    users.remove(item);
                    adapter.remove(item);
                } else {
                    item.setIsMyFollow(userState);
                    // The item is still in users, so indexOf gives its adapter position, since
                    // both lists hold the same rows in order.
                    adapter.notifyItemChanged(users.indexOf(item));
                }
                break;
            }
        }
        // Covers the case where removing the last matched user from one's own follows list leaves
        // nothing to show.
        if (users.size() == 0) {
            showLoadingError(ResourceUtils.getString2(this,
                    R.string.user_fans_follow_search_empty), -1);
        }
    }

    @Override
    public void onItemClick(int position) {
        UserInfoResultData bean = users.get(position);
        // Rows with no user id, or with the signed-in user's own id, do nothing. Any other row
        // opens FansInfoActivity with that id under "userID".
        if (!TextUtils.isEmpty(bean.getUserId())
                && !(bean.getUserId().equals(AppPreferences.getString(
                this, "userId", "0")))) {
            Intent intent = new Intent(this, FansInfoActivity.class);
            intent.putExtra("userID", bean.getUserId());
            startActivity(intent);
        }
    }


    @Override
    public void onFollowFailed(int userState, String userId) {

    }

}
