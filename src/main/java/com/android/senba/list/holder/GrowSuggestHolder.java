/*
 * Displays one growth-guide entry in a list row, copying its suggestion name and text into two
 * text views that are found once in initViews and refilled on every bindData.
 */
package com.android.senba.list.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.GrowSuggestModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

/**
 * 
 * @describe生长指南列表ViewHolder
 */

public class GrowSuggestHolder extends BaseRecyclerHolder<GrowSuggestModel>{

	private TextView nameText;
	private TextView contentText;
	
	public GrowSuggestHolder(ViewGroup parent, int resId) {
		super(parent, resId);
	}
	
	@Override
	protected void initViews() {
		nameText = (TextView) findViewById(R.id.tv_suggestion_name);
		contentText = (TextView) findViewById(R.id.tv_suggestion_text);
	}
	
	@Override
	public void bindData(GrowSuggestModel model) {
		nameText.setText(model.getSuggestionName());
		contentText.setText(model.getSuggestionText());
	}

}
