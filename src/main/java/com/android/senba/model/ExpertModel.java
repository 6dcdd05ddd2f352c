/*
 * Public-field record for one expert list item; ExpertListFragment reads sourceID to open its
 * detail screen.
 */
package com.android.senba.model;

public class ExpertModel {
	public String source;
	public String sourceID;
	public String title;
	public int state;
	public String imgSrc;
	public String sourceSrc;
	public String description;
	public String time;
	public String durationTime;
	//音频或视频的type
	public String sourceType;
}
