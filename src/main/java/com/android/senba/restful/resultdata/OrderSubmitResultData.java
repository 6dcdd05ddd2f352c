/*
 * Submit response carrying a pay string and an order number.
 */
package com.android.senba.restful.resultdata;

import java.math.BigInteger;

public class OrderSubmitResultData extends BaseRestfulResultData {
	public String payStr;
	/**
	 * BigInteger holds order numbers exactly, even beyond the range of a long.
	 */
	public BigInteger orderSn;
}
