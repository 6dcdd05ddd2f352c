/*
 * Backs the grid of theme thumbnails: it takes the theme list up front and creates a
 * BabyTimeThemeViewHolder on item_baby_time_theme_image for every row, whatever the view type.
 */
package com.android.senba.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.adapter.listener.BabyTimeThemeViewHolder;
import com.android.senba.restful.resultdata.BabyTimeThemeResultData;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class BabyTimeThemeAdapter extends HeaderFooterAdapter<BabyTimeThemeResultData> {
    public BabyTimeThemeAdapter(Context context, List<BabyTimeThemeResultData> list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int i) {
        // The check mark follows each item's isCheck, so changing the selection means updating the
        // data and binding the rows again.
        return new BabyTimeThemeViewHolder(viewGroup, R.layout.item_baby_time_theme_image);
    }
}
