/*
 * Header row that shows only a FansGroupModel's name in one text view, with no image, button or
 * click handling.
 */
package com.android.senba.adapter.search.listener;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.FansGroupModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

public class FansGroupTypeHolder extends BaseRecyclerHolder<FansGroupModel> {

    private TextView nameView;

    public FansGroupTypeHolder(ViewGroup parent) {
        super(parent, R.layout.item_fans_group_type);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.fans_club_type_name);
    }

    @Override
    public void bind(FansGroupModel data) {
        // The name is the only model field read.
        nameView.setText(data.name);
    }
}
