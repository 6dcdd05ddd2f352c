/*
 * Receives WeChat SDK callbacks for a payment: onCreate and onNewIntent hand the launching intent
 * to IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp shows a
 * success or failure toast for type-5 responses. Then, for every response, it opens the order
 * details screen, broadcasts "finishActivity" and closes itself.
 */
package com.android.senba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.senba.R;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
            
    	// The api is created once per activity instance in onCreate and reused by onNewIntent when
    	// a later intent reaches the same instance.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the intent just handed to the SDK.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.d(TAG, "errCode = "+resp.errCode+"  errMsg = "+resp.errStr+"  openId = "+resp.openId+"  trans = "+resp.transaction+"  type = "+resp.getType());

		// 5: 微信支付的返回
		if (resp.getType() == 5) {
			// ERR_OK shows the success toast and the other listed codes show the failure toast.
			// ERR_USER_CANCEL then falls into default, which adds nothing. Unlisted codes show no
			// toast.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_COMM:
					ToastUtils.show(this, R.string.pay_fail);
					Log.d(TAG, "一般错误");
					break;
				case BaseResp.ErrCode.ERR_OK:
					Log.d(TAG, "正确返回");
					ToastUtils.show(this, R.string.pay_success);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					ToastUtils.show(this, R.string.pay_fail);
					Log.d(TAG, "认证被否决");
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED:
					ToastUtils.show(this, R.string.pay_fail);
					Log.d(TAG, "发送失败");
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT:
					ToastUtils.show(this, R.string.pay_fail);
					Log.d(TAG, "不支持错误");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					ToastUtils.show(this, R.string.pay_fail);
					Log.d(TAG, "用户取消");
				default:
					break;
			}
		}

		// 跳转至订单详情
		Intent intent = new Intent(WXPayEntryActivity.this, MyOrdersInfoActivity.class);
		// This runs for every response, whatever its type or errCode, so a failed or non-payment
		// response also leads to the order details screen.
		startActivity(intent);
		sendBroadcast(new Intent("finishActivity"));
		finish();
	}
}
