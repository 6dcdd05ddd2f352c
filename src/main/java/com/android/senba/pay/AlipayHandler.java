/*
 * Alipay implementation of PayHandler. pay2 runs the SDK's PayTask on a new thread with the
 * order's payStr and passes the raw result string to the registered PayCallback. Availability
 * depends on whether the Alipay wallet package is installed.
 */
package com.android.senba.pay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.android.senba.restful.resultdata.OrderSubmitResultData;

import java.util.List;

public class AlipayHandler extends PayHandler {

	public AlipayHandler(Activity activity) {
		super(activity);
	}

	@Override
	public void pay2(final OrderSubmitResultData data) {
		// If no listener is registered, the payment is never started; the exception is thrown and
		// caught only so that a stack trace is printed.
		if (listener == null) {
			try {
				throw new Exception("采用支付宝支付，必须注册监听器");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(activity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(data.payStr);

					// Runs on the worker thread, so the listener must move any UI work to the main
					// thread itself.
					listener.onPayResult(result);
				}
			};

			// 在子线程中调用支付接口
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	@Override
	public boolean isAvailable() {
		return isAlipayInstalled();
	}
	
	/**
	 * 是否安装了支付宝钱包
	 */
	private boolean isAlipayInstalled() {
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);

		boolean installed = false;
		for (int i = 0; i < packages.size(); i++) {
			String pname = packages.get(i).packageName;
			if (pname.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
				installed = true;
				break;
			}
		}

		return installed;
	}

	
}
