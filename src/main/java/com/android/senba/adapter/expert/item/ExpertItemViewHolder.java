/*
 * Binds one ExpertModel to the item_expert row layout: icon image, title, description and time
 * text. A divider is shown on every row except the last.
 */
package com.android.senba.adapter.expert.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.ExpertModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public class ExpertItemViewHolder extends BaseRecyclerHolder<ExpertModel> {

    private SimpleDraweeView icon;
    private TextView title;
    private TextView description;
    private TextView date;
    private View divider;

    public ExpertItemViewHolder(ViewGroup parent, HeaderFooterAdapter adapter) {
        super(parent, R.layout.item_expert, adapter);
    }

    @Override
    protected void initViews() {
        // Child views are looked up once here, and bind writes into these fields on every rebind.
        icon = (SimpleDraweeView) findView(R.id.expert_item_icon);
        title = (TextView) findView(R.id.expert_item_title);
        description = (TextView) findView(R.id.expert_item_descriptoin);
        date = (TextView) findView(R.id.expert_item_date);
        divider = findView(R.id.expert_item_divider);
    }

    @Override
    public void bind(ExpertModel model) {
        // The owning adapter supplies this model's index and the item count, which together decide
        // the divider.
        int positon = getParentAdapter().getPosition(model);
        int count = getParentAdapter().getCount();
        loadImage(model.imgSrc, icon);
        title.setText(model.title);
        description.setText(model.description);
        date.setText(model.time);
        // With count 5, positions 0 to 3 show the divider and position 4, the last, hides it; GONE
        // also removes the divider's space.
        if (positon < count - 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

    }

}
