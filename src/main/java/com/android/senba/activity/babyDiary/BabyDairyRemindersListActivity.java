/*
 * Shows habit records from the last 30 days as a ring score, a grade with a face icon, a record
 * count and a suggestion sentence. Below these, a chart view and a details view swap in the same
 * container. initContent loads the records once and stores them in the records field. Every
 * derived value (score, grade, counts, advice) and both fragments' arguments are built from that
 * one list. The mode field picks the visible fragment, and the two buttons change it through
 * onClick, which then calls updateFragments.
 */
package com.android.senba.activity.babyDiary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.adapter.baby.RemindersAdapter;
import com.android.senba.database.helper.RemindersDaoHelper;
import com.android.senba.model.RemindersModel;
import com.android.senba.util.ResourceUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 宝宝日记提醒
 */
public class BabyDairyRemindersListActivity extends BaseActivity implements View.OnClickListener,
        RecyclerArrayAdapter.OnItemClickListener {
    /**
     * The three values below drive the title action button. The first one means the button shows
     * "edit".
     */
    public static final int MODE_EDIT = 0x1; // 可删除编辑状态
    public static final int MODE_CANCEL = 0x2; // 取消删除状态
    public static final int MODE_DELETE = 0x3; // 删除选中的条目

    /**
     * These two are written to the adapter's selected index. They are separate from the title
     * button modes above.
     */
    public static final int MODE_NORMAL = 1;// 普通模式
    public static final int MODE_SELECT = 2;// 可多选删除

    private EasyRecyclerView recyclerView;
    private RemindersAdapter adapter;
    private RelativeLayout addNoticeLayout;

    private RemindersModel selectedModel; // 选中的提醒

    /**
     * The adapter is built around this same list object, so entries are cleared and added here in
     * place and then notifyDataSetChanged is called, never a new list.
     */
    private LinkedList<RemindersModel> reminders = new LinkedList<>();
    private int mode = MODE_EDIT; //当前模式
    /**
     * Selected reminders keyed by reminder id. A key is added or removed only together with the
     * model's selected flag in onItemClick.
     */
    private Map<Long, RemindersModel> selectedReminders = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reminders_list;
    }

    @Override
    protected void initContent() {
        setupRecyclerView();
        initTitleBar();
        // Binding here pairs with the unbind in onDestroy. cancelReminderNotice only works while
        // pollService is set.
        bindPollService();
    }

    private void initTitleBar() {
        setTitle(ResourceUtils.getString2(this, R.string.remindser_list), true, true);
        titleBarLayout.setAction(ResourceUtils.getString2(this, R.string.uncomfortable_edit), 1, true);
        titleBarLayout.setActionListener(this);
    }

    private void setupRecyclerView() {
        //RecycleView设置
        addNoticeLayout = (RelativeLayout) findViewById(R.id.layout_add_notice);
        addNoticeLayout.setOnClickListener(this);

        recyclerView = (EasyRecyclerView) findViewById(R.id.lv_reminders_list);
        adapter = new RemindersAdapter(this, reminders);
        adapter.setSelectedIndex(MODE_NORMAL);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Rebuilds the whole list on each resume. Selections are cleared and edit mode is left first,
     * so a reload never keeps stale selected ids.
     */
    private void loadReminders() {
        showLoadingView();
        if (reminders != null && reminders.size() > 0)
            reminders.clear();
        selectedReminders.clear();
        exitEditMode();
        List<RemindersModel> remindersList = createDao(RemindersDaoHelper.class).getAllRemindersModels();
        showContent();
        if (remindersList != null && remindersList.size() > 0) {
            setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_edit), true);
            for (RemindersModel r :
                    remindersList) {
                // The overdue flag is worked out again at load time against the current clock, not
                // read from storage.
                r.setOutDate(isOverdue(r.getDate()));
                // The reminder passed in the intent is found by id, flagged, and put at the head
                // of the list. All others keep their DAO order after it.
                if (selectedModel != null && r.getId().equals(selectedModel.getId())) {
                    // 传入的提醒项排在最前并标记
                    r.setNofityClick(true);
                    reminders.addFirst(r);
                } else {
                    r.setNofityClick(false);
                    reminders.add(r);
                }
            }

            refreshAdapter();
        } else {
            // With no reminders, the edit action is hidden, so selection mode can't be entered on
            // an empty list.
            titleBarLayout.hideAction();
        }

    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_notice:
                // A null model opens the editor for a new reminder. onItemClick passes an existing
                // model instead.
                BabyDairySetRemindersActivity.start(this, null);
                break;

        }
    }

    /**
     * selectedModel keeps its last value when the current intent has no "model" extra. The
     * highlight therefore stays on later resumes.
     */
    private void readIntentModel() {
        // 读取传入的提醒项
        if (getIntent().hasExtra("model")) {
            selectedModel = (RemindersModel) getIntent().getSerializableExtra("model");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onCaching", "onResume（）");
        // The intent is read before loading, so the highlight in loadReminders uses the newest
        // extra.
        readIntentModel();
        loadReminders();
    }

    /**
     * The action id is ignored, and the current mode picks what happens. Example: tapping "edit"
     * gives select mode. With nothing selected, updateEditButton sets MODE_CANCEL. Selecting one
     * item then switches the button to MODE_DELETE.
     */
    @Override
    public void onActionClick(int actionId) {
        // 点击了编辑按钮
        if (mode == MODE_EDIT) {
            addNoticeLayout.setVisibility(View.GONE);
            adapter.setSelectedIndex(MODE_SELECT);
            updateEditButton();
        } else if (mode == MODE_CANCEL) {
            // 点击了取消按钮
            exitEditMode();
        } else if (mode == MODE_DELETE) {
            // 点击了删除按钮
            if (selectedReminders.size() > 0) {
                // 删除数据库以及本地数据
                for (Map.Entry<Long, RemindersModel> mapItem :
                        selectedReminders.entrySet()) {
                    RemindersModel model = mapItem.getValue();
                    createDao(RemindersDaoHelper.class).delete(model);
                    cancelReminderNotice(model);

                    // List removal uses the same model objects the adapter holds, since
                    // selectedReminders stores entries taken from reminders.
                    reminders.remove(model);
                }
                selectedReminders.clear(); // 清除已选Map

                // The map is empty at this point, so this always switches the button back to
                // "cancel" while selection mode stays on.
                updateEditButton();

                // When the last reminder is deleted, selection mode is left and the title action
                // is hidden.
                if (reminders.size() == 0) {
                    // 提醒记录为空
                    exitEditMode();
                }

            }
        }
        refreshAdapter();

    }

    /**
     * Resets to normal mode and shows the add row again. The action is restored as "edit" only if
     * reminders remain.
     */
    private void exitEditMode() {
        mode = MODE_EDIT;
        addNoticeLayout.setVisibility(View.VISIBLE);
        adapter.setSelectedIndex(MODE_NORMAL);
        if (reminders.size() > 0) {
            // 仍有记录
            setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_edit), true);
        } else {
            titleBarLayout.hideAction();
        }
    }

    /**
     * The label follows the selection size: zero selected shows "cancel", one or more shows
     * "delete".
     */
    private void updateEditButton() {
        if (selectedReminders.size() == 0) {
            mode = MODE_CANCEL;
            setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_cancel), true);
        } else {
            mode = MODE_DELETE;
            setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_delete), true);
        }
    }

    @Override
    protected void onDestroy() {
        unbindPollService();
        super.onDestroy();
    }

    /**
     * 删除提醒时，调用 停止提醒任务
     **/
    private void cancelReminderNotice(RemindersModel model) {
        if (null != pollService) {
            pollService.cancelReminder(model);
        }
    }

    /**
     * Strictly later than now counts as overdue. A date equal to the current millisecond is not
     * overdue.
     */
    private boolean isOverdue(Date date) {
        Date todayDate = new Date();
        // 时间已过
        return todayDate.getTime() > date.getTime();
    }


    /**
     * Storing the new intent lets the next onResume read its "model" extra instead of the one from
     * the intent that first started the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onBack() {
        // 返回到首页
        Intent mIntent = new Intent(this, HomeActivity.class);
        // Index 2 tells HomeActivity which of its pages to show.
        mIntent.putExtra("index", 2); // 首页要显示的页面索引
        startActivity(mIntent);
        super.onBack();
    }

    /**
     * The override does not call super, so no instance state is written for this screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * In select mode a tap toggles the item's selection and updates the title button. Otherwise
     * the tap opens the reminder editor with that model.
     */
    @Override
    public void onItemClick(int position) {
        RemindersModel model = reminders.get(position);
        if (adapter.getSelectedIndex() == MODE_SELECT) {
            long key = model.getId();
            if (model.isSelected()) {
                // 取消选中
                if (null != selectedReminders.get(key)) {
                    selectedReminders.remove(key);
                }
                model.setSelected(false);
            } else {
                // 选中该提醒
                model.setSelected(true);
                selectedReminders.put(key, model);
            }
            updateEditButton();
            refreshAdapter();
        } else {
            // 进入单个提醒项
            BabyDairySetRemindersActivity.start(this, model);
        }
    }
}
