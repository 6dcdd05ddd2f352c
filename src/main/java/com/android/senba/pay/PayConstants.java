/*
 * Shared constants for payment lookups, pay types and result statuses, plus the raw Alipay and
 * WeChat result codes that OrderPayHandler maps onto those statuses.
 */
package com.android.senba.pay;

public class PayConstants {
	public static final int QUERY_BY_SERIAL_NO = 0;
	public static final int QUERY_BY_ORDER_ID = 1;

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String SECOND_APP_ID = "YOUR_PARTNER_ID";
	
	public static final int PAY_TYPE_ALIPAY = 1;
	public static final int PAY_TYPE_WECHAT = 2;

	/**
	 * 待支付
	 */
	public static final int STATUS_PENDING = 3;
	
	/**
	 * 取消了支付
	 */
	public static final int STATUS_CANCELLED = 4;
	
	/**
	 * Compared as strings against the resultStatus parsed from an Alipay result.
	 */
	public static String ALIPAY_STATUS_SUCCESS = "9000";
	public static String ALIPAY_STATUS_CANCELLED = "6001";
	public static String ALIPAY_STATUS_PENDING = "8000";
	
	/**
	 * 微信支付成功
	 */
	public static int  WX_ERR_OK = 0;
	/**
	 * 微信支付失败
	 */
	public static int  WX_ERR_FAIL = -1;
	/**
	 * 微信支付取消支付
	 */
	public static int  WX_ERR_CANCEL = -2;
}
