/*
 * Wraps one boolean flag in a public field that can be changed.
 */
package com.android.senba.event;

/**
 * 布尔值
 */

public class BooleanHolder {


    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
