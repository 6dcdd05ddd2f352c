/*
 * Drives an order payment from lookup to result. requestPayInfo fetches an OrderPayInfo through
 * PayInfoApi; PayInfoCallback stores it in payInfo and starts payment at once, and startPay can
 * pay again with that stored info. Results arrive by three routes: an Alipay result string in
 * onPayResult, a pay_result extra in onActivityResult and a WeChat response in onResp. Each route
 * maps its result to status 1 for success, 2 for failure, STATUS_PENDING or STATUS_CANCELLED.
 * notifyStatus posts the status to the OrderStatusListener, and every non-cancelled status is also
 * reported to the server with payInfo's payOrderId, so payInfo must be loaded before a result
 * arrives.
 */
package com.android.senba.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.util.Logger;
import com.android.senba.view.dialog.LoadingDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderPayHandler implements PayLauncher.PayListener, IWXAPIEventHandler {

	private static final String tag = "OrderPayHandler" + " : ";
	
	/**
	 * Shared by all instances and bound to the Looper of the thread that first initializes the
	 * class; results are posted through it rather than handled on the reporting thread.
	 */
	private static Handler mainHandler = new Handler();
	
	private Activity activity;
	private LoadingDialog loadingDialog;
	/**
	 * Last OrderPayInfo returned by the server. It is set before payment starts and read again
	 * when results are reported to the server.
	 */
	private OrderPayInfo payInfo;
	private OrderStatusListener listener;

	public OrderPayHandler(Activity activity) {
		this.activity = activity;	
	}
	
	public void setListener(OrderStatusListener listener) {
		this.listener = listener;
	}
	
	public void requestPayInfo(int queryType, String queryValue, int payType){
		// The dialog stays up until PayInfoCallback hides it; a queryType matching neither
		// constant sends no request.
		showLoading(null, activity.getResources().getString(R.string.pay_request_pay_info));
		if(queryType == PayConstants.QUERY_BY_SERIAL_NO){
			PayInfoApi payInfoApi = RestApiInterfaceFactory.newInstance().createApiInterface(PayInfoApi.class);
			payInfoApi.getPayInfoBySerialNo(payType, queryValue, new PayInfoCallback());
		}else if(queryType == PayConstants.QUERY_BY_ORDER_ID){
			PayInfoApi payInfoApi = RestApiInterfaceFactory.newInstance().createApiInterface(PayInfoApi.class);
			payInfoApi.getPayInfoByOrderId(payType, queryValue, new PayInfoCallback());
		}
	}
	
	public void startPay(){
		if(payInfo != null){
			payWithInfo(payInfo);
		}else{
			Toast.makeText(activity, "支付信息失效", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void payWithInfo(OrderPayInfo orderPayInfo) {
		// A null info or an empty payData is treated as a failed lookup and only shows a toast.
		if(orderPayInfo == null || TextUtils.isEmpty(orderPayInfo.getPayData())){
			Toast.makeText(activity, activity.getResources().getString(R.string.pay_request_info_fail), Toast.LENGTH_SHORT).show();	
		}else{
			int payType = payInfo.getPayType();
			PayLauncher launcher = PayLauncher.create(activity, payType);
			// Alipay results come back through this object's onPayResult. For WeChat, the current
			// activity intent is handed to the WeChat API with this object as the handler, so that
			// onResp can receive the response.
			if (payType == PayLauncher.TYPE_ALIPAY) {
				//支付宝支付添加监听者
				launcher.setListener(this);
			}else if (payType == PayLauncher.TYPE_WECHAT) {
				//微信支付将OrderPayHandler 作为监听者
				IWXAPI api = WXAPIFactory.createWXAPI(activity, PayConstants.WX_APP_ID);
				api.handleIntent(activity.getIntent(), this);
			}
			
			launcher.pay(orderPayInfo);
		}
	}

	@Override
	public void onPayResult(String result) {
		Logger.debug("msg", "" + result);
		
		int status = 2; // 默认值为支付失败
		
		PayResultParser parser = new PayResultParser(result);
		String resultStatus = parser.resultStatus;
		// For example, resultStatus 9000 gives 1, 8000 gives STATUS_PENDING and 6001 gives
		// STATUS_CANCELLED; any other or missing status stays 2.
		if (TextUtils.equals(resultStatus, PayConstants.ALIPAY_STATUS_SUCCESS)) {
			status = 1;
		} else if (TextUtils.equals(resultStatus, PayConstants.ALIPAY_STATUS_PENDING)) {
			status = PayConstants.STATUS_PENDING;
		} else if (TextUtils.equals(resultStatus, PayConstants.ALIPAY_STATUS_CANCELLED)) {
			status = PayConstants.STATUS_CANCELLED;
		}
		
		notifyStatus(status, parser.memo);
		if (status != PayConstants.STATUS_CANCELLED) {
			notifyServer(payInfo.getPayOrderId(), status);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int status = 2; // 默认值为支付失败
		
		// Only the text success or cancel, in any letter case, changes the default failure status.
		String str = data.getExtras().getString("pay_result");
		String result = "";
		if (str.equalsIgnoreCase("success")) {// 支付成功
            result = "支付成功！";
            status = 1;
		} else if (str.equalsIgnoreCase("cancel")) { // 用户中途取消支付
			result = "用户取消了支付";
			status = PayConstants.STATUS_CANCELLED;
		} else { // 支付失败
			result = "支付失败！";
		}
		
		notifyStatus(status, result);
		if (status != PayConstants.STATUS_CANCELLED) {
			notifyServer(payInfo.getPayOrderId(), status);
		}
	}
	
	private void notifyStatus(final int status, final String result) {
		// If no listener is registered, the status is dropped and no toast is shown.
		if(listener != null){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStatusChanged(status);
					// 支付失败时提示原因
					if (status == 2
							&& !TextUtils.isEmpty(result)) {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	private void notifyServer(String payOrderId, int resultType) {
		PayResultApi payResultApi = RestApiInterfaceFactory.newInstance().createApiInterface(PayResultApi.class);
		payResultApi.notifyPayResult(payOrderId, resultType);
	}
	
	/**
	 * Splits a semicolon-separated string of key={value} segments into resultStatus, result and
	 * memo. Any exception is printed, and fields not yet parsed stay null.
	 */
	public static class PayResultParser {

		public String resultStatus;
		String result;
		String memo;
		public PayResultParser(String strData) {
			try {
				String str = strData;
				String[] resultParams = str.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith("resultStatus")) {
						resultStatus = extractValue(resultParam, "resultStatus");
					}
					if (resultParam.startsWith("result")) {
						result = extractValue(resultParam, "result");
					}
					if (resultParam.startsWith("memo")) {
						memo = extractValue(resultParam, "memo");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
		}

		/**
		 * Returns the text after key={ up to the last } in the segment, so memo={done} yields
		 * done.
		 */
		private String extractValue(String target, String key) {
			String realKey = key + "={";
			int realKeyIndex = target.indexOf(realKey);
			int realKeyLength = realKey.length();
			return target.substring(realKeyIndex + realKeyLength,
					target.lastIndexOf("}"));
		}
	}
	
	private void showLoading(CharSequence title, CharSequence message) {
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setMessage(message.toString()).showLoading();
	}

	private void hideLoading(){
		if(loadingDialog != null){
			loadingDialog.hideLoading();
		}
	}
	
	
	private class PayInfoCallback implements Callback<OrderPayInfo>{
		@Override
		public void success(OrderPayInfo info, Response response) {
			onPayInfoLoaded(info, response);
		}
		
		@Override
		public void failure(RetrofitError error) {
			hideLoading();
			Toast.makeText(activity, activity.getResources().getString(R.string.pay_request_info_fail), Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Stores the info before paying so that the result handlers can read its payOrderId, and
		 * hides the dialog only after payment has been launched.
		 */
		public void onPayInfoLoaded(OrderPayInfo info, Response response) {
			payInfo = info;
			
			Logger.debug(tag, " orderPayInfoRestult = " + info);
		
			payWithInfo(info);
			
			hideLoading();
		}
	}
	
	
	/**
	 * 支付状态监听
	 */
	public interface OrderStatusListener {
		public void onStatusChanged(int status);
	}
	
	/*
	 * 以下为微信
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses of type WX_PAY_COMMAND are handled. errCode 0 gives success and -2 gives
		// cancellation; -1 and any other code give failure, but only -1 sets a message, so other
		// codes show no toast.
		if (resp.getType() == PayHandler.WX_PAY_COMMAND) {
			
			int status = 2; // 默认值为支付失败
			String result = "";
			if (resp.errCode == PayConstants.WX_ERR_OK) {
				status = 1;
			} else if (resp.errCode == PayConstants.WX_ERR_FAIL) {
				result = "支付失败！";
			} else if (resp.errCode == PayConstants.WX_ERR_CANCEL) {
				status = PayConstants.STATUS_CANCELLED;
			}
			notifyStatus(status, result);
			if (status != PayConstants.STATUS_CANCELLED) {
				notifyServer(payInfo.getPayOrderId(), status);
			}
		}
	}
	

}
