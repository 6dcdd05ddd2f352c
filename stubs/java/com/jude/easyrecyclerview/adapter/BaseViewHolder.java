// Stand-in for the app's fork of EasyRecyclerView's com.jude.easyrecyclerview.adapter.BaseViewHolder: setData hands the item to bindData, bindData to bind, for the holders to override.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
        bindData(data);
    }

    public void bindData(M data) {
        bind(data);
    }

    public void bind(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
