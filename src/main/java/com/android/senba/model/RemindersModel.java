/*
 * Holds one diary reminder. The reminder time is kept both as display strings (month and day,
 * hour, minute) and as a Date. The setters change each field on its own, so nothing keeps the
 * strings in step with date; whoever edits one must update the other. Three booleans carry
 * list-display state next to the stored data.
 */
package com.android.senba.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 宝宝日记的提醒；date 为提醒时刻，selected、nofityClick、outDate 只用于列表显示
 */
public class RemindersModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, null until the reminder is stored; the five-argument constructor leaves it
     * null.
     */
    private Long id;
    private String monthAndDay;
    private String value;
    private String hour;
    private String min;
    private Date date;
    /**
     * Not transient, so these display flags are serialized along with the data and come back set
     * as they were.
     */
    private boolean selected;
    private boolean nofityClick;
    private boolean outDate;

    public RemindersModel() {
    }

    /**
     * Leaves id null and all three display flags false.
     */
    public RemindersModel(String monthAndDay, String value, String hour, String min, Date date) {
        this.monthAndDay = monthAndDay;
        this.value = value;
        this.hour = hour;
        this.min = min;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMonthAndDay() {
        return monthAndDay;
    }

    public void setMonthAndDay(String monthAndDay) {
        this.monthAndDay = monthAndDay;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNofityClick() {
        return nofityClick;
    }

    public void setNofityClick(boolean nofityClick) {
        this.nofityClick = nofityClick;
    }

    public boolean isOutDate() {
        return outDate;
    }

    public void setOutDate(boolean outDate) {
        this.outDate = outDate;
    }
}
