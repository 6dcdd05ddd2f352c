/*
 * ListView adapter that renders each FeatureThreadModel either as an image ad row or as a normal
 * thread row. Normal rows use the inherited ThreadViewHolder and bindThreadItem. Count and item
 * lookups read the features list rather than the parent's data.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.FeatureThreadModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FeatureThreadAdapter extends ThreadListAdapter {

    /**
     * setFeatures only swaps this reference; no refresh of the list is triggered here.
     */
    private List<FeatureThreadModel> features;

    public FeatureThreadAdapter(Context context, List<FeatureThreadModel> features) {
        super(context);
        this.features = features;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return features == null ? 0 : features.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields a null item.
        return features == null ? null : features.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFeatures(List<FeatureThreadModel> features) {
        this.features = features;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads features directly; with a null list the count is 0, so getView is not reached.
        FeatureThreadModel item = features.get(position);
        View view = null;
        // Only an isAd value of exactly "0" marks a normal thread; an empty, null or any other
        // value is drawn as an ad.
        if (TextUtils.isEmpty(item.getIsAd()) || !item.getIsAd().equals("0")) {
            FeatureAdViewHolder holder = null;
            // Each layout has its own tag key. A recycled view of the other kind finds no matching
            // tag and a fresh view is inflated, so the wrong layout is never rebound.
            if (convertView == null || convertView.getTag(R.id.tag_feature_ad) == null) {
                view = getInflater().inflate(R.layout.item_feature_thread_ad, null);
                holder = new FeatureAdViewHolder(view);
                view.setTag(R.id.tag_feature_ad, holder);
            } else {
                holder = (FeatureAdViewHolder) convertView.getTag(R.id.tag_feature_ad);
                view = convertView;
            }
            bindFeatureAd(item, holder);
        } else {
            ThreadViewHolder holder = null;
            if (convertView == null || convertView.getTag(R.id.tag_feature_thread) == null) {
                view = getInflater().inflate(R.layout.item_groupdetail_thread, null);
                holder = new ThreadViewHolder(view);
                view.setTag(R.id.tag_feature_thread, holder);
            } else {
                holder = (ThreadViewHolder) convertView.getTag(R.id.tag_feature_thread);
                view = convertView;
            }
            // The FeatureThreadModel is passed where a ThreadModel is expected, so it must be a
            // ThreadModel subtype.
            bindThreadItem(item, holder);
        }

        return view;
    }

    private void bindFeatureAd(FeatureThreadModel item, FeatureAdViewHolder holder) {
        displayImage(item.getPic(), holder.picView);
        // An empty title hides the view, so no blank text line is left under the picture.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.getTitle());
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
    }

    class FeatureAdViewHolder {
        public TextView titleView;
        public SimpleDraweeView picView;

        public FeatureAdViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_feature_ad_title);
            picView = (SimpleDraweeView) view.findViewById(R.id.iv_thread_ad);
        }
    }
}
