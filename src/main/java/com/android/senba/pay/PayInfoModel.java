/*
 * Server reply holding the payment string for a pay type, with a pay order id derived from it.
 */
package com.android.senba.pay;

import com.android.senba.restful.result.ResultData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayInfoModel extends ResultData{
	private static final long serialVersionUID = 1L;
	//需要支付信息的返回字符串
	private String payInfo;
	private String packageValue;
	private String payOrderId;
	//支付方式
	private int payType;
	public String getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	public String getPayOrderId() {
		return payOrderId;
	}
	/**
	 * 服务端返回的已经处理后的orderid
	 * @param payOrderId
	 */
	public void setPayOrderId(String payOrderId) {
		// A later setPayType call recomputes the id from payInfo and overwrites this value.
		this.payOrderId = payOrderId;
	}
	public int getPayType() {
		return payType;
	}
	/**
	 * Derives payOrderId from payInfo, so setPayInfo must run first; a later setPayInfo leaves the
	 * id stale, and for type 1 payInfo must be non-null for the regex matcher.
	 */
	public void setPayType(int payType) {
		this.payType = payType;
		// Type 1 takes the id from the out_trade_no field of the payInfo string; any other type
		// uses the whole payInfo as the id.
		if (payType == 1) {
			payOrderId = getPayOrderId(payInfo);
		} else {
			payOrderId = payInfo;
		}
	}
	
	/**
	 * Returns the shortest text between out_trade_no=" and the next "&subject, or null when
	 * absent; e.g. partner="x"&out_trade_no="123"&subject="y" gives 123.
	 */
	private String getPayOrderId(String s) {
		String patternString = "out_trade_no=\"(.+?)\"&subject";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(s);
		if(matcher.find()){
			return (matcher.group(1));
		}
		return null;
	}
	
	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}
	public String getPackageValue() {
		return packageValue;
	}
	
}
