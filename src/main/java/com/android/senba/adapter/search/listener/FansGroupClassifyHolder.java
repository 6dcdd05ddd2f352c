/*
 * Shows one fan-group category name in a list row and colours the row from a selected flag fixed
 * at construction: white when selected, the normal classify shape otherwise. The flag is only set
 * in the constructor, so showing the other state takes a new holder.
 */
package com.android.senba.adapter.search.listener;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.restful.resultdata.FansGroupListResultData;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

public class FansGroupClassifyHolder extends BaseRecyclerHolder<FansGroupListResultData> {

    protected TextView nameView;
    private boolean selected = false;

    public FansGroupClassifyHolder(ViewGroup parent,boolean selected) {
        super(parent, R.layout.item_groupall_classify);
        this.selected = selected;
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.groupall_item_tv);
    }

    @Override
    public void bind(FansGroupListResultData data) {
        nameView.setText(data.groupName);
        if(selected){
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }else{
            itemView.setBackgroundResource(R.drawable.shape_classify_nomal);
        }
    }
}
