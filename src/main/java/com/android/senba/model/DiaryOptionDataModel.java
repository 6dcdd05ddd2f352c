/*
 * Pairs a BabyDiraryDataEnum kind with an int id and a string value. The value starts null and is
 * set only through setValue.
 */
package com.android.senba.model;

public class DiaryOptionDataModel {
	/**
	 * Habit codes are kept as the strings "1", "2" and "3", not as ints.
	 */
	public static String HABITS_FURIT = "1";
	public static String HABITS_SPORTS = "2";
	public static String hABITS_STOOL = "3";

	private BabyDiraryDataEnum babyDiraryDataEnum;
	private String value;
	private int id;

	public DiaryOptionDataModel(BabyDiraryDataEnum babyDiraryDataEnum, int id) {
		super();
		this.babyDiraryDataEnum = babyDiraryDataEnum;
		this.id = id;
	}
	
	

	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public BabyDiraryDataEnum getBabyDiraryDataEnum() {
		return babyDiraryDataEnum;
	}



	public void setBabyDiraryDataEnum(BabyDiraryDataEnum babyDiraryDataEnum) {
		this.babyDiraryDataEnum = babyDiraryDataEnum;
	}



	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
