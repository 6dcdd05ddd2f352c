/*
 * Recycler adapter for plain String items, each row rendered by a ToyInstructionViewHolder.
 */
package com.android.senba.adapter4;

import android.content.Context;
import android.view.ViewGroup;

import com.android.senba.adapter.evaluation.ToyInstructionViewHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 
 * 文本条目适配器
 * 
 */
public class TextItemAdapter extends HeaderFooterAdapter<String> {

	public TextItemAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent,
			int viewType) {
		// The holder gets this adapter as well as its parent, and the same holder type is used
		// whatever the viewType.
		return new ToyInstructionViewHolder(parent, this);
	}
}
