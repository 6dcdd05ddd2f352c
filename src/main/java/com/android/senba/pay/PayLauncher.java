/*
 * Base for launchers that start a payment from an OrderPayInfo and may report a raw result string
 * to a PayListener; the TYPE constants select the provider passed to create.
 */
package com.android.senba.pay;

import android.app.Activity;

public abstract class PayLauncher {
	
	public static final int TYPE_ALIPAY = 1;
	public static final int TYPE_WECHAT = 2;
	public static final int TYPE_UNIONPAY = 3;
	
	public static PayLauncher create(Activity activity, int payType){
		return null;
	}
	
	protected Activity activity;
	protected PayListener listener;
	
	public void setListener(PayListener listener) {
		this.listener = listener;
	}
	
	public PayLauncher(Activity activity) {
		this.activity = activity;
	}

	interface PayListener{
		public void onPayResult(String result);
	}
	
	protected abstract void pay(OrderPayInfo info);
}
