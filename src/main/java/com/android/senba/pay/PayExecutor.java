/*
 * Abstract base for a payment channel: a subclass receives the host Activity, starts payment from
 * submitted order data in pay, and reports whether its client app is installed. Results come back
 * as a status string through the AliPayCallback.
 */
package com.android.senba.pay;

import android.app.Activity;

import com.android.senba.restful.resultdata.OrderSubmitResultData;

public abstract class PayExecutor {

	protected Activity mActivity;
	/**
	 * Null until setAliPayCallback is called, so it must be set before pay for a result to be
	 * delivered.
	 */
	protected AliPayCallback mPayCallback;
	
	public static final int TYPE_WX = 4;
	public static final int TYPE_ALIPAY = 5;
	
	public void setAliPayCallback(AliPayCallback mPayCallback) {
		this.mPayCallback = mPayCallback;
	}

	public interface AliPayCallback {
		void onAliPayCallback(String resultStatus);
	}
	
	public PayExecutor(Activity ac) {
		this.mActivity = ac;
	}
	
	/**
	 * 支付
	 * @param payInfoModel
	 */
	public abstract void pay(OrderSubmitResultData payInfoModel);
	/**
	 * 是否安装客户端
	 * @return
	 */
	public abstract boolean isAppInstalled();

}
