/*
 * Recycler adapter for a list where one row is highlighted. The highlighted index is kept here and
 * turned into its own view type, so that row gets a holder built in selected mode. Row 0 starts
 * selected.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.FansGroupClassifyHolder;
import com.android.senba.restful.resultdata.FansGroupListResultData;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class FansGroupListAdapter extends HeaderFooterAdapter<FansGroupListResultData> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SELECTED = 1;
    private int selectedPosition = 0;

    public FansGroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansGroupClassifyHolder(parent, viewType == TYPE_SELECTED);
    }

    @Override
    public int getItemType(int index) {
        // The index is compared to selectedPosition directly, with no header offset.
        return selectedPosition == index ? TYPE_SELECTED : TYPE_NORMAL;
    }

    public void setSelectedPosition(int index) {
        if (index != selectedPosition) {
            int oldIndex = selectedPosition;
            selectedPosition = index;
            // Both rows are refreshed so the old one loses the highlight and the new one gains it;
            // moving from 0 to 2 rebinds rows 0 and 2.
            notifyItemChanged(oldIndex);
            notifyItemChanged(selectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
