/*
 * Shows one vaccine entry as a list row with its content and either a today label or a month, day
 * and tag, chosen by comparing the entry's date with today.
 */
package com.android.senba.list.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyDataModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

/**
 * 
 * @describe 疫苗列表itemViewHolder
 */

public class VaccineHolder extends BaseRecyclerHolder<BabyDataModel>{

	private TextView vaccineText;
	private TextView todayText;
	private TextView monthText;
	private TextView dayText;
	private ImageView tagView;
	/**
	 * Today's date, taken once when the holder is created and compared as a string with the
	 * entry's formatted date.
	 */
	private CalendarDay todayKey = new CalendarDay();
	
	public VaccineHolder(ViewGroup parent, int resId) {
		super(parent, resId);
	}
	
	@Override
	protected void initViews() {
		tagView = (ImageView) findViewById(R.id.iv_tag);
		todayText = (TextView) findViewById(R.id.tv_today);
		vaccineText = (TextView) findViewById(R.id.tv_yimiao_content);
		monthText = (TextView) findViewById(R.id.tv_month);
		dayText = (TextView) findViewById(R.id.tv_day);
	}

	
	@Override
	public void bindData(BabyDataModel model) {
		if (DateUtil.formatDate(model.getDate()).equals(
				todayKey.toString())) {
			todayText.setVisibility(View.VISIBLE);
			tagView.setVisibility(View.GONE);
			dayText.setVisibility(View.GONE);
			monthText.setVisibility(View.GONE);
		}else{
			todayText.setVisibility(View.GONE);
			tagView.setVisibility(View.VISIBLE);
			dayText.setVisibility(View.VISIBLE);
			monthText.setVisibility(View.VISIBLE);
		}
		// The day is padded to two digits, and the month is the year-and-month value with its
		// first four characters dropped, so 201605 shows as 05月; a value shorter than four
		// characters makes substring throw.
		dayText.setText(DateUtil.formatTwoDigits(model.getDay()));
		String ym = model.getYearAndMonth() + "";
		monthText.setText(ym.substring(4, ym.length()) + "月");
		vaccineText.setText(model.getValue());
	}


}
