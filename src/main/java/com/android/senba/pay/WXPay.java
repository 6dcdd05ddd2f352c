/*
 * WeChat implementation of PayHandler. The API is registered with WX_APP_ID on construction, and
 * pay2 turns the order's JSON payStr into a PayReq and sends it. handleIntent forwards incoming
 * intents so that a handler receives the response.
 */
package com.android.senba.pay;

import android.app.Activity;
import android.content.Intent;

import com.android.senba.restful.resultdata.OrderSubmitResultData;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPay extends PayHandler {

	private IWXAPI api;

	public WXPay(Activity activity) {
		super(activity);
		api = WXAPIFactory.createWXAPI(activity, PayConstants.WX_APP_ID);
		api.registerApp(PayConstants.WX_APP_ID);
	}

	@Override
	public void pay2(OrderSubmitResultData data) {
		Gson gson = new Gson();
		// Gson fills WxParam by matching JSON keys to field names, so the keys must match appid,
		// partnerid and the other fields exactly.
		WxParam wxparam = gson.fromJson(data.payStr, WxParam.class);

		PayReq req = new PayReq();
		req.appId = wxparam.appid;
		req.partnerId = wxparam.partnerid;
		req.prepayId = wxparam.prepayid;
		req.nonceStr = wxparam.noncestr;
		req.timeStamp = "" + wxparam.timestamp;
		req.packageValue = wxparam.packageValue;
		req.sign = wxparam.sign;

		// Registers again with the appid taken from the server payload before sending, so the
		// request goes out under that id.
		api.registerApp(req.appId);
		api.sendReq(req);
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		api.handleIntent(intent, handler);
	}

	@Override
	public boolean isAvailable() {
		return api.isWXAppInstalled();
	}

	public class WxParam {
		public long timestamp;
		public String sign;
		public String prepayid;
		public String packageValue;
		public String noncestr;
		public String partnerid;
		public String appid;
	}

}
