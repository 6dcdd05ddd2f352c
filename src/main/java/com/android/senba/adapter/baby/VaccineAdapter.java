/*
 * Feeds baby data models to a header-and-footer recycler list for vaccines. Every row is created
 * as a VaccineHolder on the vaccine item layout, which handles the per-row binding.
 */
package com.android.senba.adapter.baby;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.list.holder.VaccineHolder;
import com.android.senba.model.BabyDataModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class VaccineAdapter extends HeaderFooterAdapter<BabyDataModel> {

    public VaccineAdapter(Context ctx, List<BabyDataModel> data) {
        super(ctx, data);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VaccineHolder(parent, R.layout.item_vaccine_list);
    }

}
