/*
 * Renders each CustomDate of the calendar grid as a day cell whose look follows the date's state.
 * A TODAY cell gets a red number and a today label, a CLICK_DAY cell a white number on a red
 * circle, and other days a black number. Days of the adjacent months show as blank cells without
 * icons. CalendarView owns the list, sets each date's state and icon flags, and then calls
 * notifyDataSetChanged. Adjacent-month cells are also reported as disabled, so the grid ignores
 * clicks on them.
 */
package com.android.senba.calender;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.CalendarView.CustomDateState;

public class CalendarGridViewAdapter extends SimpleBaseAdapter<CustomDate> {

	public CalendarGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CustomDate model = mList.get(position);
		ViewHolder viewHolder;
		// Cells are recycled through a ViewHolder kept in the view's tag, so the view lookups only
		// happen when a new cell is inflated.
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.item_calendar_day, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.bottomIconLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_bottom_icon);
			viewHolder.firstIcon = (ImageView) convertView
					.findViewById(R.id.iv_baby_diary_first);
			viewHolder.secondIcon = (ImageView) convertView
					.findViewById(R.id.iv_baby_diary_second);
			viewHolder.thirdIcon = (ImageView) convertView
					.findViewById(R.id.iv_baby_diary_third);
			viewHolder.dayLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_day);
			viewHolder.todayTip = (TextView) convertView
					.findViewById(R.id.tv_today);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder holder = viewHolder;
		// A Handler built with no arguments uses the calling thread's looper, so the binding below
		// is queued and runs after getView has returned. The view is returned still showing its
		// earlier content, and holder and model are captured as finals for the runnable.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				holder.text.setText(model.day + "");
				// The day number set above is cleared again for adjacent-month days, so those
				// cells show neither a number nor the icon row.
				if (model.getState() != CustomDateState.NEXT_MONTH_DAY
						&& model.getState() != CustomDateState.PAST_MONTH_DAY) {
					holder.bottomIconLayout.setVisibility(View.VISIBLE);
				} else {
					holder.text.setText("");
					holder.bottomIconLayout.setVisibility(View.INVISIBLE);
				}

				// Every branch sets the background, the text color and the today label, because a
				// recycled cell may still carry the styling of another state.
				if (model.getState() == CustomDateState.TODAY) {
					holder.text.setTextColor(mContext.getResources().getColor(
							R.color.red));
					holder.dayLayout.setBackgroundResource(0);
					// For today the icon row is removed from layout (GONE) and the today label
					// takes its place; initBottomIcon still updates the icons inside the hidden
					// row.
					holder.bottomIconLayout.setVisibility(View.GONE);
					holder.todayTip.setVisibility(View.VISIBLE);
				} else if (model.getState() == CustomDateState.CLICK_DAY) {
					holder.text.setTextColor(mContext.getResources().getColor(
							R.color.white));
					holder.dayLayout
							.setBackgroundResource(R.drawable.red_cirle_bg);
					holder.todayTip.setVisibility(View.GONE);
				} else {
					holder.dayLayout.setBackgroundResource(0);
					holder.text.setTextColor(mContext.getResources().getColor(
							R.color.black));
					holder.todayTip.setVisibility(View.GONE);
				}

				initBottomIcon(holder, model);
			}
		});

		return convertView;
	}

	/**
	 * Each icon is set explicitly to VISIBLE or INVISIBLE, so a recycled cell never keeps icons
	 * from its previous date, and INVISIBLE keeps the slot so the remaining icons stay in place.
	 */
	private void initBottomIcon(ViewHolder viewHolder, CustomDate model) {
		if (model.isHasFristIcon()) {
			viewHolder.firstIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.firstIcon.setVisibility(View.INVISIBLE);
		}

		if (model.isHasSecondIcon()) {
			viewHolder.secondIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.secondIcon.setVisibility(View.INVISIBLE);
		}

		if (model.isHasThirdIcon()) {
			viewHolder.thirdIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.thirdIcon.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Returning false for adjacent-month days stops GridView item clicks on them; all other
	 * positions defer to the base adapter.
	 */
	@Override
	public boolean isEnabled(int position) {
		CustomDate model = mList.get(position);
		if (model.getState() == CustomDateState.PAST_MONTH_DAY
				|| model.getState() == CustomDateState.NEXT_MONTH_DAY) {
			return false;
		}
		return super.isEnabled(position);
	}

	private static class ViewHolder {
		private TextView text;
		private RelativeLayout dayLayout;
		private RelativeLayout bottomIconLayout;
		private ImageView firstIcon;
		private ImageView secondIcon;
		private ImageView thirdIcon;
		private TextView todayTip;
	}
}
