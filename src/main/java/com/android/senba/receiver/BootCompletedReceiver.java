/*
 * Starts PollRemindersService through BaseService.start on every broadcast it receives; the action
 * is never checked, so any broadcast routed here has the same effect.
 */
package com.android.senba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.senba.service.BaseService;
import com.android.senba.service.PollRemindersService;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startPollService(context);
	}

	/**
	 * 启动后台服务
	 */
	protected void startPollService(Context context) {
		BaseService.start(context, PollRemindersService.class);
	}

}
