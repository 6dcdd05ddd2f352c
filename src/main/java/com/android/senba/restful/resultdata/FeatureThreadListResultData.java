/*
 * Bean for a featured-thread page that combines a nested records wrapper, a tab display flag and a
 * banner list.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.BannerModel;
import com.android.senba.model.FeatureThreadModel;

import java.util.List;

public class FeatureThreadListResultData extends BaseRestfulResultData {
	private FeatureThreadResultData features;
	/**
	 * Int flag; it is 0 when never set.
	 */
	private int tabShow;
	public int getTabShow() {
		return tabShow;
	}

	public void setTabShow(int tabShow) {
		this.tabShow = tabShow;
	}

	private List<BannerModel> banners;
	
	/**
	 * Non-static inner class that wraps the thread records under features; creating one needs an
	 * enclosing FeatureThreadListResultData.
	 */
	public class FeatureThreadResultData extends BaseRestfulResultData {
		private List<FeatureThreadModel> records;

		public List<FeatureThreadModel> getRecords() {
			return records;
		}

		public void setRecords(List<FeatureThreadModel> records) {
			this.records = records;
		}
	}

	public FeatureThreadResultData getFeatures() {
		return features;
	}

	public void setFeatures(FeatureThreadResultData features) {
		this.features = features;
	}

	public List<BannerModel> getBanners() {
		return banners;
	}

	public void setBanners(List<BannerModel> banners) {
		this.banners = banners;
	}
	

	
}
