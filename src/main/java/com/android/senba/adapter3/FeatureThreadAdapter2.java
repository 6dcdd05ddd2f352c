/*
 * Featured-thread adapter mixing threads and ads: each row's type comes from the model's isAd
 * field and selects a FeatureThreadHolder or a FeatureAdHolder.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.search.listener.FeatureAdHolder;
import com.android.senba.adapter.search.listener.FeatureThreadHolder;
import com.android.senba.model.FeatureThreadModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class FeatureThreadAdapter2 extends HeaderFooterAdapter<FeatureThreadModel> {

    private static final int TYPE_THREAD = 0;
    private static final int TYPE_AD = 1;

    public FeatureThreadAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_THREAD) {
            return new FeatureThreadHolder(parent);
        } else {
            return new FeatureAdHolder(parent);
        }
    }

    @Override
    public int getViewType(int position) {
        // Headers count in position, so they are subtracted: with one header, position 3 reads
        // item 2. Only "0" means a thread; any other value gives an ad.
        FeatureThreadModel data = getItem(position - this.getHeaderCount());
        return data.getIsAd().equals("0") ? TYPE_THREAD : TYPE_AD;
    }
}
