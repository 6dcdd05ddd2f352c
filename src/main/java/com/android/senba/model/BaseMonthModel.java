/*
 * Serializable month entry holding a title, an int canClick value and a selection flag that starts
 * false.
 */
package com.android.senba.model;

import java.io.Serializable;

/**
 * 基础月份model
 */
public class BaseMonthModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int canClick;
	private boolean selected = false;

	public BaseMonthModel(String title, int canClick) {
		super();
		this.title = title;
		this.canClick = canClick;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCanClick() {
		return canClick;
	}

	/**
	 * The Integer argument is auto-unboxed into the int field, so passing null throws
	 * NullPointerException.
	 */
	public void setCanClick(Integer canClick) {
		this.canClick = canClick;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
