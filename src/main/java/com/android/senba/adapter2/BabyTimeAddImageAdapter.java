/*
 * Adapter for the grid of images being added. Every row, whatever its view type, gets a
 * BabyTimeAddImageViewHolder on item_baby_time_add_image, and all holders share the one delete
 * listener passed in.
 */
package com.android.senba.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.adapter.listener.BabyTimeAddImageViewHolder;
import com.android.senba.model.ImageModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class BabyTimeAddImageAdapter extends HeaderFooterAdapter<ImageModel> {

    /**
     * Passed unchanged to every holder; if it is null, delete taps are ignored.
     */
    private BabyTimeAddImageViewHolder.OnImageDeleteListener listener;

    public BabyTimeAddImageAdapter(Context context, BabyTimeAddImageViewHolder.OnImageDeleteListener listener, List<ImageModel> list) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BabyTimeAddImageViewHolder(viewGroup, R.layout.item_baby_time_add_image, listener);
    }
}
