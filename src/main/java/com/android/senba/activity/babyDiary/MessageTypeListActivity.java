/*
 * Lists the message types that have at least one stored message, each with its latest message and
 * an unread flag. The adapter is created once in initContent over typeList. onLoadingRetry
 * rebuilds that same list in place and notifies the adapter; it runs on every onResume and
 * whenever ListenerRegistry calls onUpdate. Tapping a row opens MessageListActvitiy for that type
 * and sends an analytics event.
 */
package com.android.senba.activity.babyDiary;

import android.app.Activity;
import android.content.Intent;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.adapter.baby.MessageTypeAdapter;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.model.MessageModel;
import com.android.senba.model.MessageTypeModel;
import com.android.senba.model.NotifyMsgTypeEnum;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.util.ListenerRegistry;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.layout.WrapLinearLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：消息类型列表界面
 */
public class MessageTypeListActivity extends BaseActivity implements
		ListenerRegistry.Listener, RecyclerArrayAdapter.OnItemClickListener {

	private CustomRecyclerView recyclerView;
	private MessageTypeAdapter adapter;
	/**
	 * Only ever cleared and refilled, never reassigned, so the adapter built over it keeps the
	 * same list object.
	 */
	private List<MessageTypeModel> typeList = new ArrayList<MessageTypeModel>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_type_list;
	}

	@Override
	protected void initContent() {
		setTitle(ResourceUtils.getString2(this, R.string.msg_type_list_title), true, false);
		showLoadingView();
		// Only builds the view and adapter; rows are filled when onResume runs.
		onNextClick2();
		// Registered so that ListenerRegistry.notifyListeners, called when a message list is left,
		// reloads this screen through onUpdate.
		ListenerRegistry.getInstance().addListener(this);
	}

	private void onLoadStart() {
		if(typeList!=null&&typeList.size()>0){
			typeList.clear();
		}
		// The loop index maps to type ids 1, 2, 3, 4, 5, 8 and 9; ids 6 and 7 are never queried.
		for (int i = 1; i <= 7; i++) {
			int typeId = i;
			if (i == 6) {
				typeId = 8;
			}
			if (i == 7) {
				typeId = 9;
			}
			MessageModel messageModel = createDao(MessageModelDaoHelper.class)
					.getLastestMessageModelByType(typeId);
			// Types with no stored message get no row.
			if (messageModel != null) {
				MessageTypeModel messageTypeModel = new MessageTypeModel();
				messageTypeModel.setLastMsg(messageModel);
				messageTypeModel.setMsgTypeEnum(NotifyMsgTypeEnum
						.getNotifyMsgTypeEnum(typeId));
				messageTypeModel.setHasNewMsg(createDao(
						MessageModelDaoHelper.class).hasNoReadMsg(typeId));
				typeList.add(messageTypeModel);
			}
		}
		// An empty result shows the loading-error view with an empty message instead of an empty
		// list.
		if (typeList.size() == 0) {
			showLoadingError("", -1);
		} else {
			showContent();
		}
	}

	private void onNextClick2() {
		recyclerView = (CustomRecyclerView) findViewById(R.id.lv_msg_type_list);

		recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
		adapter = new MessageTypeAdapter(this, typeList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	public static void start(Activity fromActivity) {
		Intent intent = new Intent(fromActivity, MessageTypeListActivity.class);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so unread flags and latest messages reflect reads made in the
		// message list.
		onLoadingRetry();
	}

	@Override
	public void onFail(int code, RestfulResultCallback.ErrorType type, int subCode, String message) {

	}

	@Override
	public void onUpdate() {
		onLoadingRetry();
	}

	@Override
	public void onLoadingRetry() {
		onLoadStart();
		if (typeList != null)
			adapter.notifyDataSetChanged();
	}
	@Override
	protected void onBack() {
		// Back opens HomeActivity with index 2 before the base back handling runs.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("index", 2);
		startActivity(intent);
		super.onBack();
	}
	@Override
	public void onItemClick(int position) {
		MessageListActvitiy.start(this, typeList.get(position)
				.getMsgTypeEnum());
		trackTypeClick(typeList.get(position)
				.getMsgTypeEnum());
	}
	/**
	 * Five types map to a notifyType value. Any other type sends the event with an empty map.
	 */
	private void trackTypeClick(NotifyMsgTypeEnum msgType){
		Map<String, String> map = new HashMap<>();
		switch (msgType){
			case M_DISEASE:
				map.put("notifyType", "prevention");
				break;
			case M_EMOTION:
				map.put("notifyType", "rearing");
				break;
			case M_OTHER:
				map.put("notifyType", "other");
				break;
			case M_TIPS:
				map.put("notifyType", "tips");
				break;
			case M_YIMIAO:
				map.put("notifyType", "vaccine");
				break;
		}
		MobclickAgent.onEvent(this, "BabyDiaryNotifyTypeClick",map);
	}
}
