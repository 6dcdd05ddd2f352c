/*
 * Shows the stored messages of one notification type, read from the DAO by the type id in the
 * NotifyMsgTypeEnum extra; without that extra the screen finishes at once. On load, fans-club
 * messages and plain text messages are marked read immediately, while other messages are marked
 * read when tapped. A tap then picks a destination from the type id or message type: a thread, a
 * baby-time entry, an activity named by the message, or a web page. Going back notifies registered
 * listeners and reopens the type list.
 */
package com.android.senba.activity.babyDiary;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.WebViewActivity;
import com.android.senba.activity.babytime.BabyTimeDetailActivity;
import com.android.senba.activity.expert.ExpertArticleDetailActivity;
import com.android.senba.activity.expert.ExpertAudioDetailActivity;
import com.android.senba.activity.expert.ExpertVideoDetailActivity;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.activity.group.ThreadDetailActivity;
import com.android.senba.adapter.baby.MessageAdapter;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.BannerModel;
import com.android.senba.model.FansGroupModel;
import com.android.senba.model.MessageModel;
import com.android.senba.model.NotifyMsgTypeEnum;
import com.android.senba.model.ThreadModel;
import com.android.senba.util.ListenerRegistry;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：消息列表界面
 */
public class MessageListActvitiy extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Intent key for the NotifyMsgTypeEnum. start puts it and initContent reads it back as a
     * Serializable.
     */
    public static String EXTRA_MSG_TYPE = "msgType";
    private CustomRecyclerView recyclerView;
    private MessageAdapter adapter;
    private List<MessageModel> messages = new ArrayList<>();
    private NotifyMsgTypeEnum msgType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void initContent() {
        // A missing type ends the screen before onLoadStart, which calls msgType.getTypeId().
        msgType = (NotifyMsgTypeEnum) getIntent().getSerializableExtra(EXTRA_MSG_TYPE);
        if (msgType != null)
            setTitle(msgType.gettypeName(), true, false);
        else {
            finish();
            return;
        }
        onLoadStart();
    }
    private void onLoadStart(){
        recyclerView = (CustomRecyclerView) findViewById(R.id.lv_msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The DAO list replaces the initial empty list, and the adapter is built from it
        // afterwards.
        messages = createDao(MessageModelDaoHelper.class).getMessageModelsByType(msgType.getTypeId());
        // Runs before the adapter exists, so markAsRead only saves each model here, without a
        // redraw.
        for(MessageModel model : messages){
            if(model.getTypeId() == NotifyMsgTypeEnum.M_FANS_CULB.getTypeId()){
                markAsRead(model);
            }else if(model.getMsgType() == MessageModel.TYPE_MESSAGE_TEXT){
                markAsRead(model);
            }
        }
        adapter = new MessageAdapter(this, messages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }
    /**
     * Sets the read flag, writes the model through the DAO helper's insert, and refreshes the list
     * once an adapter is present.
     */
    private void markAsRead(MessageModel model){
        model.setIsRead(MessageModel.READED);
        MessageModelDaoHelper.newInstance(getApplicationContext()).insert(model);
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Entry point for other screens. A null enum leads initContent to finish the new screen.
     */
    public static void start(Activity fromActivity, NotifyMsgTypeEnum typeEnum) {
        Intent intent = new Intent(fromActivity, MessageListActvitiy.class);
        intent.putExtra(EXTRA_MSG_TYPE, typeEnum);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onBack() {
        // Listeners are notified so the type list can recount unread messages. Starting the type
        // list returns to the existing one (single task), or opens it after a push.
        ListenerRegistry.getInstance().notifyListeners();
        startActivity(new Intent(this, MessageTypeListActivity.class));
        finish();
    }
    @Override
    public void onItemClick(int position) {
        // The position indexes messages, the list the adapter was built from.
        MessageModel model = messages.get(position);
        if(model.getIsRead() == MessageModel.UNREAD){
            markAsRead(model);
        }
        // Type-id checks run before the message-type checks, so a fans-club or baby-time message
        // never reaches the activity or H5 branches.
        if(model.getTypeId() == NotifyMsgTypeEnum.M_FANS_CULB.getTypeId()){
            //粉丝吧帖子详情
            Intent intent = new Intent(this, ThreadDetailActivity.class);
            // For fans-club messages, localClassName is the value handed to ThreadModel's
            // constructor.
            ThreadModel thread = new ThreadModel(model.getLocalClassName());
            intent.putExtra("thread",thread);
            startActivity(intent);
        }else if(model.getTypeId() == NotifyMsgTypeEnum.M_BABY_TIME.getTypeId()){
            BabyTimeModel babyTime = new BabyTimeModel();
            // For baby-time messages, localClassName becomes the BabyTimeModel id. Only the id is
            // filled before opening the detail at position 0.
            babyTime.setId(model.getLocalClassName());
            Intent intent = new Intent(this, BabyTimeDetailActivity.class);
            intent.putExtra("titleNeedShowMore", false);
            intent.putExtra("model",babyTime);
            intent.putExtra("pos", 0);
            startActivity(intent);
        }else if(model.getMsgType() == MessageModel.TYPE_MESSAGE_ACTIVITY){
            // An empty value skips this branch. Otherwise BannerModel.getActivityName maps the
            // value to a class name, which is loaded by reflection. If loading fails the stack
            // trace is printed and nothing opens.
            String className = model.getLocalClassName();
            if(!TextUtils.isEmpty(className)) {
                Class<?> mja = null;
                try {
                    className = BannerModel.getActivityName(className);
                    mja = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (mja != null) {
                    Intent jumpIntent = null;
                    // Thread, club and expert detail screens get an extra built by
                    // BannerModel.getActivityUrlHasParams from the original localClassName, not
                    // from the mapped class name.
                    if (mja.equals(ThreadDetailActivity.class)) {// 帖子详情界面
                        ThreadModel threadModel = new ThreadModel(
                                BannerModel.getActivityUrlHasParams(model.getLocalClassName()));
                        jumpIntent = new Intent(this, ThreadDetailActivity.class);
                        jumpIntent.putExtra("thread", threadModel);
                    } else if (mja.equals(ClubDetailActivity.class)) {// 粉丝吧详情界面
                        FansGroupModel fansGroupModel = new FansGroupModel(
                                BannerModel.getActivityUrlHasParams(model.getLocalClassName()));
                        jumpIntent = new Intent(this, ClubDetailActivity.class);
                        jumpIntent.putExtra("club", fansGroupModel);
                    } else if (mja.equals(ExpertVideoDetailActivity.class)
                            || mja.equals(ExpertArticleDetailActivity.class)
                            || mja.equals(ExpertAudioDetailActivity.class)) {
                        // 视频音频文章详情
                        String id = BannerModel.getActivityUrlHasParams(model.getLocalClassName());
                        jumpIntent = new Intent(this, mja);
                        jumpIntent.putExtra("sourceId", id);
                    } else {
                        // Any other loaded class is started with no extras.
                        jumpIntent = new Intent(this, mja);
                    }
                    startActivity(jumpIntent);
                }
            }

        }else if(model.getMsgType() == MessageModel.TYPE_MESSAGE_H5){
            // For H5 messages, localClassName is the page URL, and the message title and content
            // are copied into the banner.
            BannerModel banner = new BannerModel();
            banner.setTitle(model.getMsgTitle());
            banner.setUrl(model.getLocalClassName());
            banner.setDesc(model.getMsgContent());
            WebViewActivity.start(this, banner);
        }

    }

}
