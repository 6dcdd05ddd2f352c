/*
 * Serializable record for one baby diary entry: a type name and numeric type id, a day and a
 * combined year-month value, a string value, an Integer local flag, a Long primary key, a date and
 * a weekday count. It also carries a selection flag that the UI sets separately from the stored
 * data. The class is only fields with getters and setters.
 */
package com.android.senba.model;

import java.io.Serializable;
import java.util.Date;

public class BabyDataModel implements Serializable{

	/**
	 * The codes SERVER 1, LOCAL 0 and DELETE 2 are static ints that any code can reassign.
	 */
	public static int SERVER = 1;

	public static int LOCAL = 0;

	public static int DELETE = 2;

	private Integer id;
	private String type;
	private Integer typeId;
	private Integer day;
	private Integer yearAndMonth;
	private String value;
	private Integer local;
	private Long primKey;
	private Date date;
	private Integer weekDays;
	/**
	 * Neither constructor sets this, so every new instance starts unselected.
	 */
	private boolean selected = false;

	public BabyDataModel() {
		super();
	}

	/**
	 * Sets every data field except selected, in parameter order.
	 */
	public BabyDataModel(Integer id, String type, Integer typeId,
			Integer day,Integer yearAndMonth,
			String value, Integer local, Long primKey, Date date, Integer weekDays) {
		super();
		this.id = id;
		this.type = type;
		this.typeId = typeId;
		this.day = day;
		this.yearAndMonth = yearAndMonth;
		this.value = value;
		this.local = local;
		this.primKey = primKey;
		this.date = date;
		this.weekDays = weekDays;
	}

	/**
	 * Only primKey is set; all other object fields stay null and selected stays false.
	 */
	public BabyDataModel(Long primKey) {
		super();
		this.primKey = primKey;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getYearAndMonth() {
		return yearAndMonth;
	}

	public void setYearAndMonth(Integer yearAndMonth) {
		this.yearAndMonth = yearAndMonth;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getLocal() {
		return local;
	}

	public void setLocal(Integer local) {
		this.local = local;
	}

	public Long getPrimKey() {
		return primKey;
	}

	public void setPrimKey(Long primKey) {
		this.primKey = primKey;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(Integer weekDays) {
		this.weekDays = weekDays;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

}
