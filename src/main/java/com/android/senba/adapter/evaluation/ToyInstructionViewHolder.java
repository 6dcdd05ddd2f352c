/*
 * Binds one step of a toy's play instructions into a numbered timeline row, and hides the
 * connecting lines at the ends of the list based on the row's index in the parent adapter.
 */
package com.android.senba.adapter.evaluation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

/**
 * 游戏详情页 玩法说明
 */
public class ToyInstructionViewHolder extends BaseRecyclerHolder<String> {
    TextView playText;

    ImageView indexIcon;

    // view
    View topLine, bottomLine, divider;

    public ToyInstructionViewHolder(ViewGroup parent, HeaderFooterAdapter parentAdapter) {
        super(parent, R.layout.item_toy_play_instriction, parentAdapter);
    }

    @Override
    protected void initViews() {
        playText = (TextView) findView(R.id.tv_toy_play);
        indexIcon = (ImageView) findView(R.id.iv_index);
        topLine = findView(R.id.view_top);
        bottomLine = findView(R.id.view_bottom);
        divider = findView(R.id.view_divier);
    }

    @Override
    public void bindData(String data) {
        playText.setText(data);
        int pos = getParentAdapter().getPosition(data);
        int size = getParentAdapter().getCount();
        // First row: no line above it, and a line and divider below it only when more rows follow,
        // so a single step stands alone.
        if (pos == 0) {
            topLine.setVisibility(View.INVISIBLE);
            if (size > 1) {
                bottomLine.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.GONE);
            }
            indexIcon.setBackgroundResource(R.drawable.toy_instruction1);
        } else if (pos == (size - 1)) {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        // Icons for rows 1 and 2 are set outside the chain above, so the last row of a two-step
        // list, which takes the last-row branch, still gets its number; only the first three rows
        // receive an index icon here.
        if (pos == 1) {
            indexIcon.setBackgroundResource(R.drawable.toy_instruction2);
        } else if (pos == 2) {
            indexIcon.setBackgroundResource(R.drawable.toy_instruction3);
        }

    }
}
