/*
 * Recycler adapter for EvaluationMode items that builds each row as an EvaluationViewHolder and
 * hands it the notify Handler given to the constructor.
 */
package com.android.senba.adapter4;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.android.senba.adapter.evaluation.EvaluationViewHolder;
import com.android.senba.model.EvaluationMode;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class EvaluationAdapter extends HeaderFooterAdapter<EvaluationMode>{
	
	private Handler handler;
	
	public EvaluationAdapter(Context context,Handler notifyHandler) {
		super(context);
		handler=notifyHandler;
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent,
			int viewType) {
		// getCount() is read when the holder is created, so the holder gets the count at that
		// moment, together with this adapter.
		return new EvaluationViewHolder(parent, getCount(),handler, this);
	}

}
