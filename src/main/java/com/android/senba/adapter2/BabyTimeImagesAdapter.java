/*
 * Backs the thumbnail grid inside each entry. It starts empty, is filled by BabyTimeViewHolder
 * through clear and addAll, and creates a BabyTimeImageViewHolder on item_baby_time_images for
 * every row.
 */
package com.android.senba.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.adapter.listener.BabyTimeImageViewHolder;
import com.android.senba.model.ImageModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class BabyTimeImagesAdapter extends HeaderFooterAdapter<ImageModel> {
    public BabyTimeImagesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BabyTimeImageViewHolder(viewGroup, R.layout.item_baby_time_images);
    }
}
