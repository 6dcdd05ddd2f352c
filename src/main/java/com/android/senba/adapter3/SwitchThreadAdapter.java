package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.SwitchPinnedHolder;
import com.android.senba.adapter.search.listener.ThreadHolder;
import com.android.senba.model.ThreadModel;
import com.android.senba.view.SwitchPinnedView;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * Recycler adapter whose row at index 0 is a SwitchPinnedView and whose other rows show
 * ThreadModel items through ThreadHolder. The switch view is created once in the constructor and
 * handed, with the listener, to each pinned holder. The current switch position is read and set
 * through that view.
 */
public class SwitchThreadAdapter extends HeaderFooterAdapter<ThreadModel> {
    private static final int TYPE_PINNED = 0;
    private static final int TYPE_ITEM = 1;
    private SwitchPinnedView switchView;
    private SwitchPinnedView.OnSwitchSelectListener switchListener;

    public SwitchThreadAdapter(Context context, SwitchPinnedView.OnSwitchSelectListener listener) {
        super(context);
        this.switchListener = listener;
        // The listener is stored here and given to the pinned holder, not set on the view in this
        // constructor.
        switchView = new SwitchPinnedView(context, true);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PINNED) {
            // Reuses the single switch view instead of inflating a new one, so it keeps its
            // selected position across rebinds.
            return new SwitchPinnedHolder(switchView, switchListener);
        } else {
            return new ThreadHolder(parent);
        }
    }

    @Override
    public int getViewType(int index) {
        // The index is not adjusted for headers, so only index 0 gets the pinned type.
        if (index == 0) {
            return TYPE_PINNED;
        } else {
            return TYPE_ITEM;
        }
    }

    public int getCurrentPosition() {
        return switchView.getCurrentPosition();
    }

    public void setCurrentPosition(int position) {
        // Forwards to the view only when the position actually changes.
        if (switchView.getCurrentPosition() != position)
            switchView.setCurrentPostion(position);
    }
}
