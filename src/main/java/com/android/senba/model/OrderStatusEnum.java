package com.android.senba.model;

/**
 * 订单状态
 */
public enum OrderStatusEnum {

}
