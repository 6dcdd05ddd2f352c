/*
 * Shows yes/no evaluation questions as one card, styling the first, middle and last rows
 * differently and marking each question's answer. Tapping Yes or No writes the answer straight
 * into the shared EvaluationMode object in the list, sends an empty message 0 to the handler given
 * at construction, and redraws the list so the row shows the new answer.
 */
package com.android.senba.adapter.mySenba;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.EvaluationMode;

import java.util.List;

public class EvaluationListAdapter extends SimpleBaseAdapter<EvaluationMode> {

	private List<EvaluationMode> list;
	private LayoutInflater inflater;
	private Handler progressHander;

	/**
	 * When list is null the inflater and handler stay unset, so the adapter only works with a
	 * non-null list.
	 */
	public EvaluationListAdapter(Context context, List<EvaluationMode> list,
			Handler progressHander) {
		super(context, list);
		if (list != null) {
			this.list = list;
			inflater = LayoutInflater.from(context);
			this.progressHander = progressHander;
		}
	}

	@Override
	public List<EvaluationMode> getList() {
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.evaluation_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EvaluationMode evaluation = list.get(position);
		// Row position picks the card piece: the first row gets the top background with no
		// connector above, the last gets the bottom background with no connector below and no
		// divider, and the rest show all three. A single-row list takes only the first branch.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.shape_eva_list_top_bg);
			holder.topV.setVisibility(View.GONE);
			holder.bottomV.setVisibility(View.VISIBLE);
			holder.driverV.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			holder.topV.setVisibility(View.VISIBLE);
			holder.bottomV.setVisibility(View.GONE);
			holder.driverV.setVisibility(View.GONE);
			convertView
					.setBackgroundResource(R.drawable.shape_eva_list_bottom_bg);
		} else {
			holder.topV.setVisibility(View.VISIBLE);
			holder.bottomV.setVisibility(View.VISIBLE);
			holder.driverV.setVisibility(View.VISIBLE);
			convertView
					.setBackgroundResource(R.drawable.shape_eva_list_center_bg);
		}

		holder.tilteTv.setText(evaluation.question);
		// An unanswered question shows a ring and two unselected buttons; a Yes or No answer fills
		// the circle and highlights just the chosen button.
		if (evaluation.answer == EvaluationMode.UNKOWN) {
			holder.circleIv.setImageResource(R.drawable.shape_eva_list_ring);
			holder.yesBtn
					.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
			holder.noBtn
					.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
		} else if (evaluation.answer == EvaluationMode.YES) {
			holder.circleIv.setImageResource(R.drawable.shape_eva_list_circle);
			holder.yesBtn
					.setBackgroundResource(R.drawable.shape_eva_list_selected_btn);
			holder.noBtn
					.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
		} else if (evaluation.answer == EvaluationMode.NO) {
			holder.circleIv.setImageResource(R.drawable.shape_eva_list_circle);
			holder.yesBtn
					.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
			holder.noBtn
					.setBackgroundResource(R.drawable.shape_eva_list_selected_btn);
		}

		// Listeners are set again on every call because a recycled row view would otherwise keep a
		// closure over an older position.
		holder.yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the answer that is already chosen returns early, so the handler gets no
				// repeated message and the list is not redrawn.
				if (list.get(position).answer == EvaluationMode.YES) {
					return;
				}
				list.get(position).answer = EvaluationMode.YES;
				progressHander.sendEmptyMessage(0);
				notifyDataSetChanged();
			}
		});

		holder.noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).answer == EvaluationMode.NO) {
					return;
				}
				list.get(position).answer = EvaluationMode.NO;
				progressHander.sendEmptyMessage(0);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views in its tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public TextView titleNumTv;
		public ImageView circleIv;
		public View topV;
		public View bottomV;
		public View driverV;
		public TextView tilteTv;
		public Button yesBtn;
		public Button noBtn;

		public ViewHolder(View convertView) {
			circleIv = (ImageView) convertView.findViewById(R.id.iv_circle);
			topV = convertView.findViewById(R.id.v_top);
			bottomV = convertView.findViewById(R.id.v_bottom);
			driverV = convertView.findViewById(R.id.v_driver);
			tilteTv = (TextView) convertView.findViewById(R.id.tv_title);
			yesBtn = (Button) convertView.findViewById(R.id.btn_yes);
			noBtn = (Button) convertView.findViewById(R.id.btn_no);
		}
	}
}
