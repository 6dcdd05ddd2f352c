/*
 * Callback object handed to the payment service; its one working method starts the activity the
 * service names by package and class through a.a, adding the caller's process id to the extras.
 */
package com.alipay.sdk.i;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.app.IRemoteServiceCallback;

class k extends IRemoteServiceCallback.Stub {

	final i a;

	k(i client) {
		this.a = client;
	}

	public void payEnd(boolean result, String data) throws RemoteException {

	}

	public boolean isHideLoadingScreen() throws RemoteException {
		return false;
	}

	public void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) throws RemoteException {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		// A null bundle is replaced so the CallingPid extra can still be attached.
		if (bundle == null) {
			bundle = new Bundle();
		}
		try {
			bundle.putInt("CallingPid", iCallingPid);
			intent.putExtras(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClassName(packageName, className);
		a.a.startActivity(intent);
	}

}
