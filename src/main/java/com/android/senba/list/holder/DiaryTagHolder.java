/*
 * Shows a diary entry's date, plus the tag names encoded as digit markers in its value string and
 * joined into one label.
 */
package com.android.senba.list.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.BabyDataModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

import java.text.SimpleDateFormat;

/**
 * 
 * @describe标签日记itemHolder
 */

public class DiaryTagHolder extends BaseRecyclerHolder<BabyDataModel>{

	private TextView dateText;
	private TextView tagsText;

	public DiaryTagHolder(ViewGroup parent, int resId) {
		super(parent, resId);
	}
	@Override
	protected void initViews() {
		dateText = (TextView) findViewById(R.id.tv_date);
		tagsText = (TextView) findViewById(R.id.tv_num);
	}

	@Override
	public void bindData(BabyDataModel model) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateText.setText(sdf.format(model.getDate()));
		tagsText.setText(getTagNames(model.getValue()));
	}
	
	/**
	 * 
	 * @describe 获取tag内容标签
	 * 
	 * @method  getTagNames  
	 */
	private String getTagNames(String value){
		StringBuffer tagsBuffer = new StringBuffer();

		// Each check is a substring test, so "1,3" gives 水果、便便 and "12" gives 水果、运动 after
		// trimming; value must be non-null.
		if (value.contains("1"))
			tagsBuffer.append("水果").append("、");
		if (value.contains("2"))
			tagsBuffer.append("运动").append("、");
		// Only the first two tags append a separator, so a trailing one remains only when tag 3 is
		// absent.
		if (value.contains("3"))
			tagsBuffer.append("便便");
		String tagNames = tagsBuffer.toString();
		if(tagNames.endsWith("、")){//截掉最后一个多余的，
			tagNames = tagNames.substring(0, tagNames.length() - 1);
		}
		return tagNames;
	}

}
