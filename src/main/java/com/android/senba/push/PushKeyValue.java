/*
 * Plain mutable holder for four strings, key, value, category and detail, filled either through
 * the four-argument constructor or one field at a time through the setters; no field is checked,
 * so any of them may be null.
 */
package com.android.senba.push;

public class PushKeyValue {
    private String key;
    private String value;
    private String category;
    private String detail;

    public PushKeyValue() {
        super();
    }

    /**
     * Arguments are taken by position as key, value, category, detail; all four are strings, so a
     * swapped pair still compiles.
     */
    public PushKeyValue(String key, String value, String category, String detail) {
        super();
        this.key = key;
        this.value = value;
        this.category = category;
        this.detail = detail;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
