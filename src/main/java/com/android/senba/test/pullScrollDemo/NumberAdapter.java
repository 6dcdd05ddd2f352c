/*
 * Adapter that shows each string item as the text of a row inflated from item_test_number. Every
 * view type gets the same holder class.
 */
package com.android.senba.test.pullScrollDemo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class NumberAdapter extends HeaderFooterAdapter<String> {
    public NumberAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(parent);
    }

    public class NumberViewHolder extends BaseRecyclerHolder<String> {
        public NumberViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_test_number);
        }
        private TextView textView;
        @Override
        protected void initViews() {
            // The field found here is the one bindData writes each row's string into.
            textView = (TextView) findView(R.id.text);
        }

        @Override
        public void bindData(String bean) {
            textView.setText(bean);
        }
    }
}
