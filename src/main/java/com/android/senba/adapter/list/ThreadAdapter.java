/*
 * Adapter for lists of threads that hands its fixed list type and itself to every ThreadViewHolder
 * it creates.
 */
package com.android.senba.adapter.list;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.list.holder.ThreadViewHolder;
import com.android.senba.model.ThreadModel;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ThreadAdapter extends HeaderFooterAdapter<ThreadModel> {

    private int listType;

    public ThreadAdapter(Context context, int listType) {
        super(context);
        this.listType = listType;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing this lets a holder look up its row position and remove a thread from this
        // adapter.
        return new ThreadViewHolder(parent, listType, this);
    }

    /**
     * Returns the base view type unchanged; holder creation above ignores the type and always
     * builds a ThreadViewHolder.
     */
    @Override
    public int getViewType(int position) {
        return super.getViewType(position);
    }
}
