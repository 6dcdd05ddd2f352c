/*
 * Registers the app with the Tencent XG push service and turns incoming pushes into system
 * notifications. One lazily created instance keeps the Context, the current registration kind in
 * mPushType, and an attempt count. registerPush registers by MD5 of the stored uid when one
 * exists, or by device otherwise, and does so only while the stored state for that kind is 2.
 * PushCallback records the outcome and retries on failure. In the main process each message flows
 * through handleXGNotify, showNotify and getTargetIntent, which picks the target screen and stores
 * some messages.
 */
package com.android.senba.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.senba.R;
import com.android.senba.activity.WebViewActivity;
import com.android.senba.activity.babyDiary.MessageListActvitiy;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.model.BannerModel;
import com.android.senba.model.MessageModel;
import com.android.senba.util.Logger;
import com.android.senba.util.Md5Util;
import com.android.senba.utils.NotifyMessageObserver;
import com.android.senba.utils.Prefs;
import com.android.senba.utils.SenBaImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XGNotifyUtils {
	
	/**
	 * Created on the first newInstance call and kept afterwards, so the Context passed first is
	 * the one retained.
	 */
	private static XGNotifyUtils mXgNotifyUtils;
	private Context mContext;
	/**
	 * A no-argument Handler binds to the Looper of the thread that initializes this class, and
	 * posted work runs there.
	 */
	private static final Handler myHandler = new Handler();
	/**
	 * Shared with PushCallback, which writes the state under whatever key this holds when the
	 * callback fires, not when registration began.
	 */
	private String mPushType = "uidRegister";
	
	private XGNotifyUtils(Context context) {
		this.mContext = context;
		XGPushConfig.enableDebug(context, false);
	}

	public static XGNotifyUtils newInstance(Context context){
		if(mXgNotifyUtils == null){
			mXgNotifyUtils = new XGNotifyUtils(context);
		}
		return mXgNotifyUtils;
	}
	
	/**
	 * Counts calls since the last success; onFail retries only while it is at most 3, so counts 1,
	 * 2 and 3 fail and retry, and count 4 fails and stops, giving four attempts.
	 */
	private int mRegristerCount = 0;
	public void registerPush(){
		String account = Prefs.getUid(mContext.getApplicationContext());//获得uid
		account = Md5Util.md5(account);//uid的md5加密
		mRegristerCount++;
		if(!TextUtils.isEmpty(account)){//已经登录，用MD5密文设置账户标签
			mPushType = "uidRegister";
			//尚未注册成功时才注册
			int registerState = Prefs.getRegisterPushState(mContext.getApplicationContext(), mPushType);
			// Registration proceeds only when the stored state is 2, the value onFail writes; once
			// onSuccess writes 1, this kind is never registered again.
			if (registerState == 2) {
				XGPushManager.registerPush(mContext.getApplicationContext(), account, new PushCallback());
			}
			
		}else{//没有登录，用户机器码注册
			mPushType = "phoneRegisger";
			//尚未注册成功时才注册
			int registerState = Prefs.getRegisterPushState(mContext.getApplicationContext(), mPushType);
			if (registerState == 2) {
				XGPushManager.registerPush(mContext.getApplicationContext(), new PushCallback());
			}
		}
		// 使用APPSDK中会有多个进程的场景，如有此情况即在主进程中设置即可。所以在这里添加进程判断
		if (isMainProcess()) {
			// Set outside both branches, so it is installed even when no registration was started
			// above.
			XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
				
				@Override
				public void handleNotify(XGNotifaction xGNotifaction) {
					Log.e("TPush", "处理信鸽通知：" + xGNotifaction);
					// 获取标签、内容、自定义内容
					handleXGNotify(xGNotifaction);
				}
			});
		}
	}
	/**
	 * Matches both this pid and the package name, so a secondary process, whose name differs from
	 * the package name, returns false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = mContext.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 处理信鸽通知
	 * @param xGNotifaction
	 */
	private void handleXGNotify(XGNotifaction xGNotifaction) {
		// 获取标签、内容、自定义内容
		MessageModel model = new MessageModel();
		String title = xGNotifaction.getTitle();
		String content = xGNotifaction.getContent();
		String customContent = xGNotifaction.getCustomContent();
		model.setMsgTitle(title);
		model.setMsgContent(content);
		if (!TextUtils.isEmpty(customContent)) {//根据自定义内容设置跳转方向
			try {
				// optInt yields 0 and optString yields an empty string for missing keys; url
				// becomes the web address in getTargetIntent's default branch.
				JSONObject jsonObject = new JSONObject(customContent);
				model.setTypeId(jsonObject.optInt("typeId"));
				model.setDate(new Date());
				model.setIsRead(MessageModel.UNREAD);
				//本地类名
				model.setLocalClassName(jsonObject.optString("url"));
				model.setMsgType(jsonObject.optInt("messageType"));
				model.setActionName(jsonObject.optString("keyWord"));
			} catch (JSONException e) {
				Logger.info("TPush", "json error");
			}
		}
		if (model != null) {
			// Without custom content typeId is never set; using 0 keeps the switch in
			// getTargetIntent from unboxing null and sends the message to the default web-view
			// branch.
			if (model.getTypeId() == null) {
				model.setTypeId(0);
			}
			// The XG notify id serves both as the system notification id and as the PendingIntent
			// request code.
			showNotify(model,xGNotifaction.getNotifyId());
		}
	}


	private void showNotify(MessageModel model ,int id) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notify id as request code gives each notification its own PendingIntent, so
		// FLAG_UPDATE_CURRENT only replaces extras for the same id.
		PendingIntent launchpi = PendingIntent.getActivity(mContext, id, getTargetIntent(model), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification noti = new NotificationCompat.Builder(mContext)
		.setContentTitle(model.getMsgTitle())
		.setContentText(model.getMsgContent()).setContentIntent(launchpi)
		.setSmallIcon(R.drawable.icon_notify)
		.setLargeIcon(SenBaImageLoader.getInstance(mContext).getResoureImage(R.drawable.ic_launcher))
		.setDefaults(2) // 设置震动
		.setAutoCancel(true).getNotification();
		// Posting with an id already on screen replaces that notification.
		nm.notify(id, noti);
	}
	/**
	 * 根据typeid和自定义内容获取页面跳转意图
	 * @param model
	 * @return
	 */
	private Intent getTargetIntent(MessageModel model) {
		Intent targetIntent = null;
		switch (model.getTypeId()) {
		// Types 1–5 open the message list. The message is saved and observers are told when this
		// intent is built, that is when the notification is shown, not when it is tapped.
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			targetIntent = new Intent(mContext, MessageListActvitiy.class);
			targetIntent.putExtra(MessageListActvitiy.EXTRA_MSG_TYPE, model.getNotifyMsgTypeEnum());
			//将信息存储到数据库并更改未读信息为有的状态
			MessageModelDaoHelper.newInstance(mContext).insert(model);
			// Posted through the static handler so observers are notified on the handler's thread
			// rather than on the push callback's thread.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					NotifyMessageObserver.newInstance().notifyHasMessage();
				}
			});
			break;
		// Type 6 opens order info with no extras.
		case 6:
			targetIntent = new Intent(mContext, MyOrdersInfoActivity.class);
			break;
		// Every other type, including the 0 fallback, opens the web view with a BannerModel built
		// from the title, the content and the JSON url.
		default:
			targetIntent = new Intent(mContext, WebViewActivity.class);
			//添加将要显示的bannermodel
			BannerModel bannerModel = new BannerModel();
			bannerModel.setTitle(model.getMsgTitle());
			bannerModel.setDesc(model.getMsgContent());
			bannerModel.setUrl(model.getLocalClassName());
			targetIntent.putExtra("model", bannerModel);
			break;
		}
		return targetIntent;
	}
	
	/**
	 * An inner class so it can read and write the outer mPushType and mRegristerCount.
	 */
	private class PushCallback implements XGIOperateCallback{
		
		@Override
		public void onFail(Object data, int errorCode, String message) {
			Logger.error("TPush", "push fail");
			// Writing 2 keeps this kind eligible, so the retried registerPush passes its state
			// check.
			Prefs.setRegisterPushState(mContext.getApplicationContext(), mPushType, 2);
			if (mRegristerCount <= 3) {//最多重试三次
				registerPush();
			}
		}
		
		@Override
		public void onSuccess(Object data, int flag) {//注册成功之后不再注册
			Logger.error("TPush", "push success");
			Prefs.setRegisterPushState(mContext.getApplicationContext(), mPushType, 1);
			// Resetting lets a later failure sequence get its full set of retries.
			mRegristerCount = 0;//成功之后每次注册count都从0开始
		}
	}
}
