/*
 * Binds one advertisement entry of the featured-thread list: the picture is always loaded, and the
 * title view is shown only when the title is non-empty.
 */
package com.android.senba.adapter.search.listener;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.FeatureThreadModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeatureAdHolder extends BaseRecyclerHolder<FeatureThreadModel> {

    public TextView titleView;
    public SimpleDraweeView imageView;

    public FeatureAdHolder(ViewGroup parent) {
        super(parent, R.layout.item_feature_thread_ad);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_feature_ad_title);
        imageView = (SimpleDraweeView) findView(R.id.iv_thread_ad);
    }

    @Override
    public void bind(FeatureThreadModel data) {
        loadImage(data.getPic(), imageView);
        // TextUtils.isEmpty treats null and "" alike, and both collapse the title with GONE;
        // visibility is set on each bind because holders are recycled.
        if (!TextUtils.isEmpty(data.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
