/*
 * Shows a list of baby growth records as a line chart, with a unit label chosen from the type of
 * the first record. setupViews reads the list from the arguments under
 * BabyBaseChartListFragment.ARG_DATA_LIST, draws it, sets the unit label and passes
 * refreshListener to the chart's marker view. When the list is null or empty, the unit label and
 * the month-age label are hidden. setRefreshListener only has an effect if it is called before
 * setupViews runs.
 */
package com.android.senba.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.view.chart.CustomLineChart;
import com.android.senba.view.chart.MyMarkerView;

import java.util.List;

/**
 * Des：曲线图基本类
 * 
 */
@SuppressLint("ValidFragment")
public class BabyBaseChartFragment extends BaseFragment {

	protected  List<BabyDataModel> dataList;
	protected  CustomLineChart lineChart;
	protected  MyMarkerView.MarkerListener refreshListener;
	protected  TextView unitText;
	private TextView monthAgeText;
	public  void setRefreshListener(MyMarkerView.MarkerListener listener) {
		refreshListener=listener;
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_base_chart;
	}

	@Override
	protected void setupViews() {
		dataList = (List<BabyDataModel>) getArguments().getSerializable(
				BabyBaseChartListFragment.ARG_DATA_LIST);
		lineChart = (CustomLineChart) rootView.findViewById(R.id.lineChart);
		unitText= (TextView) rootView.findViewById(R.id.unitText);
		monthAgeText= (TextView) rootView.findViewById(R.id.monthAgeText);
		lineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		lineChart.showData(dataList);
		setUnitText(dataList);
		// The listener is read only here, during view setup, so setting it after setupViews never
		// reaches the marker view.
		lineChart.markerView.setRefreshLister(refreshListener);
		if (dataList==null || dataList.size()==0) {
			unitText.setVisibility(View.GONE);
			monthAgeText.setVisibility(View.GONE);
		}
	}
    /**
     * des：设置单元显示内容
     */
	private void setUnitText(List<BabyDataModel> dataList) {
		if (dataList==null || dataList.size()==0) {
			return;
		}
		// Only the first record's type decides the unit; a type matching none of the three
		// branches leaves the label set to an empty string.
		int typeNum= dataList.get(0).getTypeId();
		String unit="";
		if (typeNum==BabyDiraryDataEnum.T_HEIGHT.getTypeId()) {
			unit=getString( R.string.chart_height_unit2);
		}else if (typeNum==BabyDiraryDataEnum.T_TOUWEI.getTypeId()) {
			unit=getString( R.string.chart_head_unit2);
		}else if(typeNum==BabyDiraryDataEnum.T_WEIGHT.getTypeId()){
			unit=getString( R.string.chart_weight_unit2);
		}
		unitText.setText(unit);
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// rootView is null before the first onCreateView and again after BaseFragment.onDestroy,
		// so visibility changes in either window are skipped.
		if (rootView != null) {
			if (menuVisible) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				rootView.setVisibility(View.GONE);
			}
		}
	}

}
