/*
 * Lists reminders in a header-and-footer recycler list and tracks one selected index, zero by
 * default. Setting the index redraws the list, and each bind passes the current index to the
 * RemindersHolder so reused rows reflect it.
 */
package com.android.senba.adapter.baby;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.list.holder.RemindersHolder;
import com.android.senba.model.RemindersModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class RemindersAdapter extends HeaderFooterAdapter<RemindersModel> {

    private int selectedIndex;

    public RemindersAdapter(Context ctx, List<RemindersModel> data) {
        super(ctx, data);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The index given at creation can be out of date by the time a holder is reused, which is
        // why OnBindViewHolder sets it again.
        return new RemindersHolder(parent,selectedIndex);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        if (holder != null) {
            ((RemindersHolder) holder).setMode(selectedIndex);
        }
        super.OnBindViewHolder(holder, position);
    }
}
