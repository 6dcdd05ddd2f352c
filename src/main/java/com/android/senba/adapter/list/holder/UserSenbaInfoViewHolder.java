/*
 * Binds one key-value line of the user's personal data summary and hides the divider under the
 * last line.
 */
package com.android.senba.adapter.list.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.UserSenbaInfoDataModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

/**
 * 首页个人中心数据 ViewHolder
 */

public class UserSenbaInfoViewHolder extends BaseRecyclerHolder<UserSenbaInfoDataModel> {
    private TextView keyText;
    private TextView valueText;
    private View divider;

    public UserSenbaInfoViewHolder(ViewGroup parent, HeaderFooterAdapter parentAdapter) {
        super(parent, R.layout.item_my_senba_club, parentAdapter);
    }

    @Override
    protected void initViews() {
        keyText = (TextView) findView(R.id.tv_key);
        valueText = (TextView) findView(R.id.tv_value);
        divider = findView(R.id.view_divider);
    }

    @Override
    public void bindData(UserSenbaInfoDataModel model) {
        // Position and count come from the parent adapter on each bind, since the holder may be
        // reused for another row.
        int pos = getParentAdapter().getPosition(model);
        int size = getParentAdapter().getCount();
        keyText.setText(model.getKey());
        // Concatenation turns the value into text, whatever its type, before it reaches setText.
        valueText.setText("" + model.getValue());
        // Example: with 4 rows, only position 3 hides its divider; a lone row at position 0 also
        // hides it.
        if (pos == size - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
