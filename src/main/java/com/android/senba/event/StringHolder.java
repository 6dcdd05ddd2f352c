/*
 * Wraps one String value, which can be replaced later through setValue.
 */
package com.android.senba.event;

/**
 * 字符串
 */
public class StringHolder {

    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
