/*
 * Draws one step of a parcel's tracking history as a timeline row: the dividers above and below
 * the state icon are shown or hidden by the row's place in the list, and the first row can show a
 * signed-for icon.
 */
package com.android.senba.adapter.list.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.restful.resultdata.ExpressInfoResultData;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

/**
 * 物流详情item ViewHolder
 */

public class ExpressInfoViewHolder extends BaseRecyclerHolder<ExpressInfoResultData.ExpressInfo> {
    private View topDivider;
    private View bottomDivider;
    private ImageView stateIcon;
    private TextView expressText;
    private TextView expressTime;
    /**
     * Given by the adapter at creation; only the first row reads it.
     */
    private boolean signed;

    public ExpressInfoViewHolder(ViewGroup parent, HeaderFooterAdapter parentAdapter, boolean signed) {
        super(parent, R.layout.item_express_info, parentAdapter);
        this.signed = signed;
    }

    @Override
    protected void initViews() {
        topDivider = findView(R.id.view_divder_top);
        bottomDivider = findView(R.id.view_divder_bottom);
        stateIcon = (ImageView) findView(R.id.iv_express_state_icon);
        expressText = (TextView) findView(R.id.tv_express_text);
        expressTime = (TextView) findView(R.id.tv_express_time);
    }

    @Override
    public void bindData(ExpressInfoResultData.ExpressInfo data) {
        // Position and size are read on each bind because a recycled holder may move to another
        // row.
        int pos = getParentAdapter().getPosition(data);
        int size = getParentAdapter().getCount();
        // With one row this branch wins, so its bottom divider stays visible; when signed is true
        // the first row shows the signed icon, otherwise it shows the same checked dot as the
        // other rows.
        if (pos == 0) {
            topDivider.setVisibility(View.INVISIBLE);
            if (signed) {
                stateIcon.setImageResource(R.drawable.ic_singed);
            } else {
                stateIcon.setImageResource(R.drawable.radio_btn_checked);
            }
            bottomDivider.setVisibility(View.VISIBLE);
        } else if (pos == (size - 1)) {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.INVISIBLE);
            stateIcon.setImageResource(R.drawable.radio_btn_checked);
        } else {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.drawable.radio_btn_checked);
        }

        // Text and time are set for every row, whatever its place.
        expressText.setText(data.getText());
        expressTime.setText(data.getTime());
    }
}
