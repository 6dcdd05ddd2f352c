package com.android.senba.event;

/**
 * 总线预留
 */
public class ReservedHolder {
}
