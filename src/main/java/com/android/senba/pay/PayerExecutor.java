/*
 * Abstract payer base holding the host Activity and an optional result callback, with type codes
 * 1–3. Subclasses implement the protected pay method from a PayInfoModel.
 */
package com.android.senba.pay;

import android.app.Activity;

public abstract class PayerExecutor {
	
	protected Activity mActivity;
	protected AliPayCallback mPayCallback;
	
	public static final int TYPE_ALIPAY = 1;
	public static final int TYPE_WX = 2;
	public static final int TYPE_UNIONPAY = 3;
	
	public void setAliPayCallback(AliPayCallback mPayCallback) {
		this.mPayCallback = mPayCallback;
	}

	/**
	 * Package-private, so only classes in com.android.senba.pay can implement or name this
	 * callback.
	 */
	interface AliPayCallback {
		void onAliPayCallback(String result);
	}
	
	public PayerExecutor(Activity ac) {
		this.mActivity = ac;
	}

	public static PayerExecutor getPayerExecutor(Activity ac,int type){
		return null;
	}
	protected abstract void pay(PayInfoModel payInfoModel);

}
