/*
 * Binds one baby measurement record to a list row: its date, its value, the baby's age on that
 * date and a growth state. The state comes from a reference range chosen by type, age and sex and
 * read from the external database, then compared with the value. A record whose age text comes
 * back empty is labelled abnormal without any lookup.
 */
package com.android.senba.list.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.model.entity.Range;
import com.android.senba.util.BabyUtils;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.github.mikephil.charting.j.m_2;

import java.text.SimpleDateFormat;

/**
 * 
 * @describe宝宝数据ViewHolder
 */

public class BabyDataHolder extends BaseRecyclerHolder<BabyDataModel> {

	private TextView dateText;
	private TextView valueText;
	private TextView stateText;
	private TextView ageText;

	public BabyDataHolder(ViewGroup parent, int resId) {
		super(parent, resId);
	}

	@Override
	protected void initViews() {
		dateText = (TextView) findViewById(R.id.tv_date);
		valueText = (TextView) findViewById(R.id.tv_num);
		stateText = (TextView) findViewById(R.id.tv_state);
		ageText = (TextView) findViewById(R.id.tv_baby_age);
	}
	@Override
	public void bindData(BabyDataModel model) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateText.setText(sdf.format(model.getDate()));
		valueText.setText(m_2.a(Float.valueOf(model.getValue()), 2));

		String ageStr = BabyUtils.formatBabyAgeOn(getContext(),
				model.getDate());
		ageText.setText(ageStr);

		// Only a non-empty age string leads to the range lookup. The age in days, the type and the
		// value parsed as a float choose and test the reference row, and a value that is not a
		// number makes the parse throw.
		if (!TextUtils.isEmpty(ageStr)) {
			String state = getStateText(
					BabyUtils.getBabyAgeDaysAt(getContext(),
							model.getDate()), model.getTypeId(),
					Float.parseFloat(model.getValue()));
			stateText.setText(state);
		} else {
			stateText.setText(getContext().getString(R.string.chart_abnormal));
		}
	}
	
	/**
	 * 
	 * @describe 获取发育状态
	 * 
	 * @method  getStateText  
	 */
	private String getStateText(int babyAgeDays, int typeId, float value) {
		// Stays empty if the value is below or above the range but the type is none of the three
		// types checked below.
		String state = "";
		int sex = BabyUtils.getBabySex(getContext());
		DaoExternalDB db = DaoExternalDB.getInstance(getContext());
		// The range is keyed by measurement type, age in days and the baby's sex; with no matching
		// row the method returns the abnormal text at once.
		Range  range = db.getRange(typeId, babyAgeDays, sex);
		if (range == null) {
			return getContext().getString(R.string.chart_abnormal);
		}
	    float min = range.min;
	    float max = range.max;
		if (range == null || min == 0f || max == 0f
				|| value == 0f) {
			state = getContext().getString(R.string.chart_abnormal);
		}
		if (value >= min && value <= max) {
			state = getContext().getString(R.string.chart_standard);
		}
		// Values below min and above max each pick a type-specific label: a weight of 2.8 against
		// a range of 3.0 to 5.0 gives the too-light text, and 5.6 gives the chart_too_weight text.
		if (value < min) {
			if (typeId == BabyDiraryDataEnum.T_HEIGHT.getTypeId()) {
				state = getContext().getString(R.string.chart_too_short);
			} else if (typeId == BabyDiraryDataEnum.T_WEIGHT
					.getTypeId()) {
				state = getContext().getString(R.string.chart_too_light);
			} else if (typeId == BabyDiraryDataEnum.T_TOUWEI
					.getTypeId()) {
				state = getContext().getString(R.string.chart_too_small);
			}
		}else if(value>max){
			if (typeId == BabyDiraryDataEnum.T_HEIGHT.getTypeId()) {
				state = getContext().getString(R.string.chart_too_height);
			} else if (typeId == BabyDiraryDataEnum.T_WEIGHT
					.getTypeId()) {
				state = getContext().getString(R.string.chart_too_weight);
			} else if (typeId == BabyDiraryDataEnum.T_TOUWEI
					.getTypeId()) {
				state = getContext().getString(R.string.chart_too_larger);
			}
		}
		return state;
	}

}
