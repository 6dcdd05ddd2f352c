/*
 * Mutable holder for one theme choice: a default local resource id, a theme URL, and a flag
 * recording whether that background is selected.
 */
package com.android.senba.model;

/**
 * @Description 宝宝时光主题
 */
public class BabyTimeThemeModel {
	
	private int resourceId;//默认的资源id
	private String themeUrl;//主题的连接
	private boolean check;//主题背景是否选中
	
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public int getResourceId() {
		return resourceId;
	}
	
	public String getThemeUrl() {
		return themeUrl;
	}
	public void setThemeUrl(String themeUrl) {
		this.themeUrl = themeUrl;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
