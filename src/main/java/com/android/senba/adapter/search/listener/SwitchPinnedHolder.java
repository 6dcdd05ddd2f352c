/*
 * Wraps a SwitchPinnedView that is itself the row's item view and wires the caller's selection
 * listener to it at construction, so there are no child views to look up.
 */
package com.android.senba.adapter.search.listener;

import android.view.View;

import com.android.senba.view.SwitchPinnedView;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

public class SwitchPinnedHolder extends BaseRecyclerHolder<String> {
    private SwitchPinnedView switchView;

    public SwitchPinnedHolder(View itemView, SwitchPinnedView.OnSwitchSelectListener listener) {
        super(itemView);
        switchView = (SwitchPinnedView) itemView;
        switchView.setOnSwitchSelectListener(listener);
    }

    @Override
    protected void initViews() {
    }
}
