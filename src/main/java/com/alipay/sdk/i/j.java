/*
 * Stores the bound IAlixPay proxy in a.b and wakes any thread waiting on a.c; a disconnect sets
 * a.b back to null.
 */
package com.alipay.sdk.i;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class j implements ServiceConnection {

	final i a;

	j(i client) {
		this.a = client;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		a.b = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (a.c) {
			a.b = IAlixPay.Stub.asInterface(service);
			// notify must run while holding a.c's monitor, which is why it sits inside the
			// synchronized block.
			a.c.notify();
		}
	}
}
