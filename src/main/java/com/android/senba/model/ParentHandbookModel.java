/*
 * Month-indexed handbook entry holding an id, a pipe-delimited image string and a
 * lastHistoryIndex. The image string is built lazily from imageList whenever it is empty. The
 * constructor passes currentMonth and monthIndex up to BaseMonthModel.
 */
package com.android.senba.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentHandbookModel extends BaseMonthModel {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String images;
	private Integer lastHistoryIndex = 0;
	private List<String> imageList = new ArrayList<String>();


	public ParentHandbookModel(Long id, String currentMonth, String imagesUrl,
			Integer monthIndex, Integer lastHistoryIndex) {
		super(currentMonth, monthIndex);
		this.id = id;
		this.images = imagesUrl;
		this.lastHistoryIndex = lastHistoryIndex;
	}


	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}


	/**
	 * When images is null or empty, appends every imageList entry followed by '|' and caches the
	 * result, so [a, b] gives "a|b|" and an empty or null list gives "". Once images is non-empty,
	 * later changes to imageList are not reflected.
	 */
	public String getImages() {
		if(TextUtils.isEmpty(images)){
			StringBuffer sb = new StringBuffer();
			if(this.imageList != null){
				for(String url : this.imageList){
					sb.append(url);
					sb.append("|");
				}
			}
			this.images = sb.toString();
		}
		return images;
	}


	public void setImages(String images) {
		this.images = images;
	}


	public Integer getLastHistoryIndex() {
		if(lastHistoryIndex == null){
			lastHistoryIndex = 0;
		}
		return lastHistoryIndex;
	}


	public void setLastHistoryIndex(Integer lastHistoryIndex) {
		this.lastHistoryIndex = lastHistoryIndex;
	}


	public List<String> getImageList() {
		return imageList;
	}


	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

}
