/*
 * Lists evaluation results, each row showing a title, HTML-formatted content and, for the first
 * three rows, a position-specific illustration; rows are recycled through a view holder kept in
 * the row's tag.
 */
package com.android.senba.adapter.mySenba;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;

import java.util.List;

public class EvaluationResultListAdapter extends SimpleBaseAdapter<EvaResult> {

	private LayoutInflater inflater;

	public EvaluationResultListAdapter(Context context, List<EvaResult> list) {
		super(context, list);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_evaluation_result,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only positions 0 to 2 set an image; a later row keeps whatever image its view already
		// had.
		switch (position) {
		case 0:
			holder.leftIv
					.setImageResource(R.drawable.eva_result_description1);
			break;
		case 1:
			holder.leftIv
					.setImageResource(R.drawable.eva_result_description2);
			break;
		case 2:
			holder.leftIv
					.setImageResource(R.drawable.eva_result_description3);
			break;
		}
		holder.titleTv.setText(getList().get(position).title);
		// Html.fromHtml turns the markup in content into styled text, so tags in the result text
		// are rendered rather than shown literally.
		holder.contentTv.setText(Html.fromHtml(getList().get(position).content));
		return convertView;
	}

	/**
	 * Caches the three child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		public TextView titleTv;
		public TextView contentTv;
		public ImageView leftIv;

		ViewHolder(View convertView) {
			titleTv = (TextView) convertView.findViewById(R.id.ieva_tv_title);
			contentTv = (TextView) convertView
					.findViewById(R.id.ieva_tv_content);
			leftIv = (ImageView) convertView.findViewById(R.id.iiv_left);
		}
	}

}
