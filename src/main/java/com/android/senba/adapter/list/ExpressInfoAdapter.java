/*
 * Supplies shipment tracking entries to a list and builds a row holder for each one, passing along
 * whether the parcel is signed for.
 */
package com.android.senba.adapter.list;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.list.holder.ExpressInfoViewHolder;
import com.android.senba.restful.resultdata.ExpressInfoResultData;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ExpressInfoAdapter extends HeaderFooterAdapter<ExpressInfoResultData.ExpressInfo> {

    /**
     * Copied into each holder when it is created, so set it before rows are built; holders made
     * earlier keep the old value.
     */
    private boolean signed;

    public ExpressInfoAdapter(Context context) {
        super(context);
    }

    public boolean isSigned () {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpressInfoViewHolder(parent, this, signed);
    }
}
