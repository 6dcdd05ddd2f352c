/*
 * Thread list that pairs a SwitchPinnedHolder header type with ThreadHolder rows. The switch view
 * is created once in the constructor, and each SwitchPinnedHolder built from it receives the
 * listener passed in. getCurrentPosition and setCurrentPosition read and change that switch's
 * selection.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.SwitchPinnedHolder;
import com.android.senba.adapter.search.listener.ThreadHolder;
import com.android.senba.model.ThreadModel;
import com.android.senba.view.SwitchPinnedView;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class UserListAdapter extends HeaderFooterAdapter<ThreadModel> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private SwitchPinnedView.OnSwitchSelectListener switchListener;
    private SwitchPinnedView switchView;

    public UserListAdapter(Context context, SwitchPinnedView.OnSwitchSelectListener switchListener) {
        super(context);
        this.switchListener = switchListener;
        switchView = new SwitchPinnedView(context, true);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new SwitchPinnedHolder(switchView, switchListener);
        } else {
            return new ThreadHolder(parent);
        }
    }

    @Override
    public int getItemType(int position) {
        return TYPE_ITEM;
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
