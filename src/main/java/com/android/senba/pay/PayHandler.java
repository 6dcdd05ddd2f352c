/*
 * Base for payment providers that start a payment from an OrderSubmitResultData and report whether
 * their app is available. Subclasses use the activity and the optional string-result listener held
 * here.
 */
package com.android.senba.pay;

import android.app.Activity;

import com.android.senba.restful.resultdata.OrderSubmitResultData;

public abstract class PayHandler {
	public static final int WX_PAY_COMMAND = 5;
	public static final int CANCEL_CODE = 4;
	protected Activity activity;
	protected PayCallback listener;

	public interface PayCallback {
		public void onPayResult(String result);
	}
	
	public void setListener(PayCallback listener) {
		this.listener = listener;
	}
	
	public PayHandler(Activity activity) {
		this.activity = activity;
	}

	public abstract void pay2(OrderSubmitResultData data);
	public abstract boolean isAvailable();
}
