/*
 * User list with a SwitchPinnedHolder type and GroupManagerHolder rows. One switch view is built
 * in the constructor and reused by the header holder, so getCurrentPosition and setCurrentPosition
 * read and change the same selection. Follow clicks go to the given FansFollowHelper;
 * updateFollowState writes the new flag back into an item.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.GroupManagerHolder;
import com.android.senba.adapter.search.listener.SwitchPinnedHolder;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.view.SwitchPinnedView;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class PinnedUserAdapter extends HeaderFooterAdapter<UserInfoResultData> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private SwitchPinnedView switchView;
    private FansFollowHelper userListener;
    private SwitchPinnedView.OnSwitchSelectListener switchListener;

    public PinnedUserAdapter(Context context, SwitchPinnedView.OnSwitchSelectListener switchListener,
                             FansFollowHelper listener) {
        super(context);
        // Created once here and shared by every header holder and by the position getters and
        // setters.
        switchView = new SwitchPinnedView(context, true);
        this.userListener = listener;
        this.switchListener = switchListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new SwitchPinnedHolder(switchView, switchListener);
        } else {
            return new GroupManagerHolder(parent, userListener);
        }

    }

    @Override
    public int getItemType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Changes the item in place and rebinds only that row, so GroupManagerHolder redraws the
     * button label.
     */
    public void updateFollowState(int pos, int isMyFollow) {
        UserInfoResultData item = getItem(pos);
        item.setIsMyFollow(isMyFollow);
        notifyItemChanged(pos);
    }

    public int getCurrentPosition() {
        return switchView.getCurrentPosition();
    }

    /**
     * Changes the switch only when the requested position differs from the current one.
     */
    public void setCurrentPosition(int position) {
        if (switchView.getCurrentPosition() != position) {
            switchView.setCurrentPostion(position);
        }

    }
}
