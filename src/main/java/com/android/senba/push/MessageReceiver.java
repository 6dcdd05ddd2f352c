/*
 * Handles JPush broadcasts by turning custom messages into IM records and notifications into
 * MessageModel rows, and by turning a tapped notification into an Intent for its screen. onReceive
 * dispatches on the action; for a received or opened notification it calls saveNotification, which
 * fills the shared pendingMessage field from the extras JSON through fillCommunityMessage or
 * fillH5Message, stores it for some type ids and posts a listener refresh to mainHandler. On an
 * opened notification onReceive then passes that same pendingMessage to buildIntent, so
 * saveNotification must run first. Custom messages go through handleImMessage, which saves a
 * session row and the message before posting an ImMessageHolder event.
 */
package com.android.senba.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.senba.activity.WebViewActivity;
import com.android.senba.activity.babyDiary.MessageListActvitiy;
import com.android.senba.activity.babytime.BabyTimeDetailActivity;
import com.android.senba.activity.expert.ExpertArticleDetailActivity;
import com.android.senba.activity.expert.ExpertAudioDetailActivity;
import com.android.senba.activity.expert.ExpertVideoDetailActivity;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.common.DaoFactory;
import com.android.senba.event.ImMessageHolder;
import com.android.senba.database.helper.ImMessageDaoHelper;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.database.helper.MessageSessionModelDaoHelper;
import com.android.senba.database.helper.ThreadScanCacheModelDaoHelper;
import com.android.senba.util.Logger;
import com.android.senba.util.ListenerRegistry;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.BannerModel;
import com.android.senba.model.FansGroupModel;
import com.android.senba.model.ImMessageModel;
import com.android.senba.model.MessageModel;
import com.android.senba.model.MessageSessionModel;
import com.android.senba.model.NotifyMsgTypeEnum;
import com.android.senba.model.ThreadModel;
import com.android.senba.model.ThreadScanCacheModel;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Set at the top of onReceive and read by the helpers for DAO access and for building Intents.
     */
    private Context context;
    /**
     * Written by saveNotification and read right after it by onReceive when a notification is
     * opened; it holds the last notification this instance handled.
     */
    private MessageModel pendingMessage;//currently pushed message

    /**
     * A Handler built without a Looper binds to the looper of the thread that loads this class;
     * listener refreshes are posted to it rather than run inline.
     */
    private static final Handler mainHandler = new Handler();//handler on main thread

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Every branch below reads this bundle, except the connection-change branch, which reads
        // the intent directly.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

        // Only the custom-message, notification-received and notification-opened branches change
        // data; the others only log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Custom messages carry no notification and are handled as IM chat messages.
            handleImMessage(bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // true marks a delivery, so the stored row keeps the read state set while parsing.
            saveNotification(bundle, true);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Counts each notification tap as an analytics event.
            MobclickAgent.onEvent(context, "PushOpenTimes");
            // Must run before the lookup below because it replaces pendingMessage with the tapped
            // notification; here the row is stored as read.
            saveNotification(bundle, false);
            if (pendingMessage != null) {
                Intent target = buildIntent(pendingMessage);
                // buildIntent returns null when an activity-type message names a class that cannot
                // be loaded, and then nothing is started.
                if (target != null) {
                    context.startActivity(target);
                }
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 将传来的Extras的所有参数转换为字符串显示
     *
     * @return 参数的字符串
     */
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Notification id and connection state are read with their own typed getters, and every
        // other key is read as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 保存推送消息
     */
    private void saveNotification(Bundle bundle, boolean isReceived) {

        // A fresh model per call keeps fields of an earlier notification out of this one.
        pendingMessage = new MessageModel();
        String notifactionTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String id = bundle.getString(JPushInterface.EXTRA_MSG_ID);

        // The message id string becomes the row id, so it has to parse as a long.
        pendingMessage.setId(Long.parseLong(id));
        pendingMessage.setMsgTitle(notifactionTitle);
        pendingMessage.setMsgContent(message);
        // Without extras only id, title and content are set, and the type id then falls back to 0
        // below.
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extrasJson = new JSONObject(extras);

                // optInt yields 0 when typeId is missing or not a number.
                pendingMessage.setTypeId(extrasJson.optInt("typeId"));
                // The two community types take their date and a target id from the payload, and
                // every other type is handled as a link.
                if (pendingMessage.getTypeId().intValue() == NotifyMsgTypeEnum.M_FANS_CULB.getTypeId() || pendingMessage.getTypeId().intValue() == NotifyMsgTypeEnum.M_BABY_TIME.getTypeId()) {
                    //区分圈子信息                 界面回复@我
                    fillCommunityMessage(extrasJson,pendingMessage);

                } else {
                    //区分跳转应用链接还是第三方
                    fillH5Message(extrasJson,pendingMessage);
                }
            } catch (JSONException e) {
                // A malformed extras string is only logged; the partly filled model still goes
                // through the storage and refresh steps below.
                Logger.log(TAG, "json error:" + e.toString());
            }
        }
        // Type id is null only when extras were empty or failed to parse before setTypeId, and 0
        // then sends buildIntent to its web page branch.
        if(pendingMessage != null && pendingMessage.getTypeId() == null) {
        	pendingMessage.setTypeId(0);
        }

        // 存储推送消息
        if (pendingMessage.getTypeId() <= 5 || pendingMessage.getTypeId() == 8 || pendingMessage.getTypeId() == 9) {
            if (isReceived) {
                MessageModelDaoHelper.newInstance(context).insert(pendingMessage);
            } else {
                // An opened notification is saved as already read, overriding the UNREAD set while
                // parsing.
                pendingMessage.setIsRead(MessageModel.READED);
                MessageModelDaoHelper.newInstance(context).insert(pendingMessage);
            }
        }

        // 通知更新
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ListenerRegistry.getInstance().notifyListeners();
            }
        });
    }

    /**
     * 填充收到的圈子消息
     */
    private void fillCommunityMessage(JSONObject extrasJson ,MessageModel pendingMessage){
        // Unlike H5 messages, the date comes from the payload's time string rather than the
        // current clock.
        pendingMessage
                .setDate(DateUtil.parseDateTime(extrasJson.optString("time")));
        // The payload id goes into localClassName, which buildIntent cases 8 and 9 read as a
        // thread or baby time id.
        pendingMessage.setLocalClassName(extrasJson.optString("id"));
        pendingMessage.setIsRead(MessageModel.UNREAD);
        pendingMessage.setActionName(extrasJson.optString("keyWord"));
        pendingMessage.setMsgType(MessageModel.TYPE_MESSAGE_H5);
        //更新浏览位置
        if (pendingMessage.getTypeId().intValue() == com.android.senba.model.NotifyMsgTypeEnum.M_FANS_CULB.getTypeId()) {
            // A missing position reads as 0.
            updateThreadScanPosition(extrasJson.optInt("position"));
        }
    }

    /**
     * 更新离线帖子&群内浏览信息
     */
    private void updateThreadScanPosition(int position) {
        // Looks up the cache by the id fillCommunityMessage stored in localClassName, so that
        // field must be set before this call.
        ThreadScanCacheModelDaoHelper daoHelper = DaoFactory.newInstance(context).createDaoHelper(ThreadScanCacheModelDaoHelper.class);
        ThreadScanCacheModel threadScanCacheModel = daoHelper.getThreadScanCacheModel(pendingMessage.getLocalClassName());
        if (threadScanCacheModel == null) {
            threadScanCacheModel = new ThreadScanCacheModel(pendingMessage.getLocalClassName());
        }
        // Shifts back by two and splits into 10-row pages: 13 becomes 11, page 2, row 1; 12
        // becomes 10, page 2, row 0 turned into 10; 1 becomes -1, page 1, row -1 clamped to 0.
        position = position - 2;
        threadScanCacheModel.setPageIndex(position / 10 + 1);
        int scrollY = position % 10;
        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY == 0) {
            scrollY = 10;
        }
        threadScanCacheModel.setPosition(scrollY);
        // The stored page count becomes the computed page index, whatever count the cache held
        // before.
        threadScanCacheModel.setPageCount(threadScanCacheModel.getPageIndex());
        daoHelper.update(threadScanCacheModel);
    }

    /**
     * 填充H5推送消息
     */
    private void fillH5Message(JSONObject extrasJson,MessageModel pendingMessage){
        // H5 payloads carry no time, so the receipt time is used.
        pendingMessage.setDate(new Date());
        pendingMessage.setIsRead(MessageModel.UNREAD);
        // The url goes into localClassName, which buildIntent later reads as an activity link or a
        // web page address.
        pendingMessage.setLocalClassName(extrasJson.optString("url"));
        // A missing messageType reads as 0; for types 1 to 5 this value decides in buildIntent
        // between the screen named by the url and the message list.
        pendingMessage.setMsgType(extrasJson.optInt("messageType"));
        pendingMessage.setActionName(extrasJson.optString("keyWord"));
    }

    /**
     * Maps a saved notification to the Intent for its screen, or to null when an activity link
     * names a class that cannot be loaded.
     */
    private Intent buildIntent(MessageModel message) {
        Intent intent = null;
        // The switch unboxes the Integer, which saveNotification has already set to 0 when it was
        // null.
        switch (message.getTypeId()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // For types 1 to 5 an activity-type message opens the screen named by its url; any
                // other message type falls through to the message list.
                if (message.getMsgType().intValue() == MessageModel.TYPE_MESSAGE_ACTIVITY) {
                    String url = message.getLocalClassName();
                    String className = BannerModel.getActivityName(url);
                    Class<?> activityClass = null;
                    try {
                        // A failed lookup is only printed and leaves intent null.
                        activityClass = Class.forName(className);
                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    }

                    if (activityClass != null) {
                        // Thread, club and expert detail screens need their extra built from the id
                        // parameter in the URL, so they cannot be started from the class alone.
                        if (activityClass.equals(ThreadDetailActivity.class)) {//对于帖子详情, 需要做特殊处理
                            // id 是帖子id
                            String id = BannerModel.getActivityUrlHasParams(url);
                            intent = new Intent(context, ThreadDetailActivity.class);
                            ThreadModel threadModel = new ThreadModel(id);
                            intent.putExtra("thread", threadModel);

                        } else if (activityClass.equals(ClubDetailActivity.class)) {
                            String id = BannerModel.getActivityUrlHasParams(url);
                            intent = new Intent(context, ClubDetailActivity.class);
                            FansGroupModel model = new FansGroupModel(id);
                            intent.putExtra("club", model);
                        } else if (activityClass.equals(ExpertVideoDetailActivity.class)
                                || activityClass.equals(ExpertArticleDetailActivity.class)
                                || activityClass.equals(ExpertAudioDetailActivity.class)) {
                            intent = new Intent(context, activityClass);
                            intent.putExtra("sourceId", BannerModel.getActivityUrlHasParams(url));
                        } else {
                            intent = new Intent(context, activityClass);
                        }
                    }
                    // Breaking here keeps activity-type messages, including a failed class lookup,
                    // out of the message list fallback.
                    break;
                }
                intent = new Intent(context, MessageListActvitiy.class);
                // The list opens filtered by this message's notify type.
                intent.putExtra(MessageListActvitiy.EXTRA_MSG_TYPE, message.getNotifyMsgTypeEnum());
                break;
            case 6:
                // Type 6 opens MyOrdersInfoActivity with no extras.
                intent = new Intent(context, MyOrdersInfoActivity.class);
                break;
            case 8:
                // Type 8 treats localClassName as a thread id.
                intent = new Intent(context, ThreadDetailActivity.class);
                ThreadModel threadModel = new ThreadModel(message.getLocalClassName());
                intent.putExtra("thread", threadModel);
                break;
            case 9:
                // Type 9 wraps localClassName as a baby time id and opens its detail at position 0
                // with titleNeedShowMore false.
                BabyTimeModel model = new BabyTimeModel();
                model.setId(message.getLocalClassName());
                intent = new Intent(context, BabyTimeDetailActivity.class);
                intent.putExtra("titleNeedShowMore", false);
                intent.putExtra("model", model);
                intent.putExtra("pos", 0);
                break;
            default:
                // H5展示页面
                intent = new Intent(context, WebViewActivity.class);
                BannerModel bannerModel2 = new BannerModel();
                bannerModel2.setTitle(message.getMsgTitle());
                bannerModel2.setDesc(message.getMsgContent());
                bannerModel2.setUrl(message.getLocalClassName());
                intent.putExtra("model", bannerModel2);
                break;
        }
        if (intent != null) {
            // NEW_TASK is needed because the Intent is started from a receiver context rather than
            // an activity, and CLEAR_TOP removes screens above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * 处理im消息
     */
    private void handleImMessage(Bundle bundle) {
        ImMessageModel imMessageModel = new ImMessageModel();
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        imMessageModel.setMessage(message);
        // With empty extras only the message text is set, and the sender fields stay unset.
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                imMessageModel.setAvatar(extraJson.optString("avatar"));
                imMessageModel.setFromUserId(extraJson.optString("fromUserId"));
                imMessageModel.setId(extraJson.optString("id"));
                imMessageModel.setNickname(extraJson.optString("nickname"));
                imMessageModel.setTime(extraJson.optString("time"));
            } catch (Exception e) {
                // Any parse failure is only logged; the message is still saved with the fields set
                // so far.
                Logger.log(TAG, "json error:" + e.toString());
            }
        }
        // 更新最近会话
        saveSession(imMessageModel);
        // 更新IM消息
        saveImMessage(imMessageModel);
        // Posted after both inserts, so subscribers that query the database see the new message.
        EventBus.getDefault().post(new ImMessageHolder(imMessageModel));
    }

    /**
     * 更新最近会话
     */
    private void saveSession(ImMessageModel imMessageModel) {
        // Builds the session from the sender's fields plus the fixed values "0", 0 and true, and
        // inserts it on every message.
        MessageSessionModel sessionModel = new MessageSessionModel(
                "0", imMessageModel.getFromUserId(), imMessageModel.getNickname(),
                imMessageModel.getTime(), imMessageModel.getAvatar(), imMessageModel.getMessage(), Integer.valueOf(0), Boolean.valueOf(true));
        MessageSessionModelDaoHelper.newInstance(context).insert(sessionModel);
    }

    /**
     * 保存im消息
     */
    private void saveImMessage(ImMessageModel imMessageModel) {
        // The recipient is the saved userId preference, or an empty string when none is saved.
        imMessageModel.setToUserId(AppPreferences.getString(context, "userId", ""));
        ImMessageDaoHelper.newInstance(context).insert(imMessageModel);
    }
}
