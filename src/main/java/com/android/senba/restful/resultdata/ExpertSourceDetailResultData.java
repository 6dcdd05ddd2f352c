/*
 * Detail bean for an expert source item, with public fields for its media, share text,
 * neighbouring item ids and a recommendation list.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ExpertModel;

import java.util.List;

public class ExpertSourceDetailResultData extends BaseRestfulResultData {
	public String source;
	public String headImg;
	public String time;
	public String durationTime;
	public String title;
	public String detailText;
	public String sourceSrc;
	public String imgSrc;
	public String sourceType;

	public String shareContent;
	public String shareUrl;

	public String prevsourceID;
	public String nextsourceID;

	/**
	 * Null unless the payload provides it.
	 */
	public List<ExpertModel> recommendList;



}
