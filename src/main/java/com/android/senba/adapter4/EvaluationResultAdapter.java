/*
 * List adapter that shows EvaluationItem rows with a title, HTML-formatted content and a
 * position-based icon. It reuses row views through a holder stored in each view's tag.
 */
package com.android.senba.adapter4;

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

public class EvaluationResultAdapter extends SimpleBaseAdapter<EvaluationItem> {

	private LayoutInflater inflater;
	
	public EvaluationResultAdapter(Context context,List<EvaluationItem> evalItems) {
		super(context,evalItems);
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given; otherwise the holder saved in
		// the tag avoids repeated findViewById lookups.
		EvaluationResultHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_evaluation_result, null);
			holder=new EvaluationResultHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(EvaluationResultHolder) convertView.getTag();
		}
		
		// Only the first three positions are mapped to a description icon; the default branch
		// leaves the icon untouched.
		switch (position) {
		case 0:
			holder.icon.setImageResource(R.drawable.eva_result_description1);
			break;
		case 1:
			holder.icon.setImageResource(R.drawable.eva_result_description2);
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.eva_result_description3);
			break;
		default:
			break;
		}
		holder.title.setText(getList().get(position).title);
		// Html.fromHtml turns markup in the content into styled text before it reaches the
		// TextView.
		holder.content.setText(Html.fromHtml(getList().get(position).content));
		return convertView;
	}
	
	class EvaluationResultHolder{
		public TextView title;
		public TextView content;
		public ImageView icon;
		EvaluationResultHolder(View convertView){
			title=(TextView) convertView.findViewById(R.id.ieva_tv_title);
			content=(TextView) convertView.findViewById(R.id.ieva_tv_content);
			icon=(ImageView) convertView.findViewById(R.id.iiv_left);
		}
	}
}
