/*
 * Lists the stored "uncomfortable" diary records and lets the user open, add or delete them.
 * loadRecords pulls the records from the diary DAO and decides whether the header row and the
 * title-bar action appear. The title-bar action steps through three modes: NORMAL enters
 * selection, SELECT with nothing chosen goes back to NORMAL, and DELETE, reached once any row is
 * chosen, flags the chosen records for deletion. Tapping the header opens the editor for a new
 * entry dated calendarDate, while tapping a row opens it or toggles its selection.
 */
package com.android.senba.activity.babyDiary;

import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.baby.ComfortableListAdapter;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.BabyDataCache;
import com.android.senba.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class UnComfortableRecordListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    public static final int FROM_CALENDAR = 1;
    public static final int FROM_LIST = 2;
    /**
     * mode tracks the title-bar action state; the adapter keeps its own mode, and onItemClick
     * reads that one.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SELECT = 2;
    public static final int MODE_DELETE = 3;
    private ListView listView;
    private ComfortableListAdapter adapter;
    private List<BabyDataModel> records = new ArrayList<>();
    /**
     * Holds the chosen records keyed by getRecordId, so updateActionButton can tell from the size
     * whether to offer cancel or delete.
     */
    private SparseArray<BabyDataModel> selectedRecords = new SparseArray<>();
    private int mode = MODE_NORMAL;
    private View headerView;
    /**
     * Used as the date for a new entry and compared with the first record to decide whether the
     * header row is shown.
     */
    private CalendarDay calendarDate = new CalendarDay();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uncomfortable_list;
    }

    @Override
    protected void initContent() {
        onLoadStart();

        initListView();
        // The loading view covers the list until loadRecords calls showContent.
        showLoadingView();
        loadRecords();
    }

    private void onLoadStart() {
        setTitle(ResourceUtils.getString2(this, R.string.uncomfortable_list), true, true);
        titleBarLayout.setAction(ResourceUtils.getString2(this, R.string.uncomfortable_edit), 1, true);
        titleBarLayout.setActionListener(this);
    }

    private void loadRecords() {
        records = createDao(BabyDiaryDataDaoHelper.class).getBabyDataModelList(BabyDiraryDataEnum.T_BUSHUFU);
        // Removing the header first stops it from being added twice, since both branches below and
        // updateHeader can add it again.
        listView.removeHeaderView(headerView);
        showContent();
        if (records != null) {
            // With no records the edit action is hidden and only the header row remains, so the
            // only tap left opens a new entry.
            if(records.size() == 0){
                titleBarLayout.hideAction();
                listView.addHeaderView(headerView);
            }else {
                setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_edit), true);
                for (BabyDataModel dataModel : records) {
                    // Clears any selection flags so every row starts unselected.
                    dataModel.setSelected(false);
                }
                updateHeader();
            }
        } else {
            titleBarLayout.hideAction();
            listView.addHeaderView(headerView);

        }
        refreshAdapter();
    }

    // 初始化list View
    private void initListView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.view_uncomfortable_list_headerview, null);
        listView = (ListView) findViewById(R.id.lv_uncomfortable_list);
        adapter = new ComfortableListAdapter(this, records);
        adapter.setMode(MODE_NORMAL);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    /**
     * setList hands the adapter the current records list, which loadRecords may have replaced,
     * before the adapter is told to redraw.
     */
    private void refreshAdapter(){
        adapter.setList(records);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }
    @Override
    public void onActionClick(int actionId) {
        // Entering selection removes the header so row positions match record indexes.
        // updateActionButton then sets mode to SELECT with the cancel label, because nothing is
        // chosen yet.
        if (mode == MODE_NORMAL) {
            listView.removeHeaderView(headerView);
            adapter.setMode(MODE_SELECT);
            updateActionButton();
        } else if (mode == MODE_SELECT) {
            resetToNormalMode();
        } else if (mode == MODE_DELETE) {
            if(selectedRecords.size() > 0) {
                List<BabyDataModel> changedRecords = new ArrayList<>();
                for (int i = 0; i < selectedRecords.size(); i++) {
                    BabyDataModel record = selectedRecords.valueAt(i);
                    // The DELETE flag is set before insert so the stored record carries it.
                    record.setLocal(BabyDataModel.DELETE);
                    createDao(BabyDiaryDataDaoHelper.class).insert(record);
                    record.setValue("");
                    changedRecords.add(record);
                    // Each deleted record also leaves the visible list.
                    records.remove(record);
                }
                selectedRecords.clear();
                if (changedRecords.size() > 0) {
                    saveRecords(changedRecords);
                }
                // After deletion the selection is empty, so updateActionButton falls back to
                // SELECT with the cancel label unless no records remain.
                if(records.size() == 0){
                    resetToNormalMode();
                }else {
                    updateActionButton();
                }
            }
        }
        refreshAdapter();
    }

    /**
     * 重置为正常模式
     */
    private void resetToNormalMode() {
        mode = MODE_NORMAL;
        listView.removeHeaderView(headerView);
        updateHeader();
        adapter.setMode(MODE_NORMAL);
        if (records.size() > 0) {
            setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_edit), true);
        } else {
            titleBarLayout.hideAction();
        }
    }

    private void saveRecords(List<BabyDataModel> changedRecords) {
        BabyDataCache.getInstance().setBabyDataList(changedRecords);
        BabyDataCache.getInstance().notifyLoadStart();
    }

    @Override
    protected void onBack() {
        selectedRecords.clear();
        super.onBack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Positions count the header, so with the header shown position 0 gives index -1, the
        // header, and position 1 gives records entry 0.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0) {
            openEditor(calendarDate.toString(), "", calendarDate.getWeekday(), 0);
        } else {
            BabyDataModel item = records.get(index);
            // Selection follows the adapter's mode, which is SELECT in both the SELECT and DELETE
            // states of mode.
            if (adapter.getMode() == MODE_SELECT) {
                int itemId = getRecordId(item);

                if (item.isSelected()) {
                    if (selectedRecords.get(itemId) != null) {
                        selectedRecords.remove(itemId);
                    }
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                    // Selecting and deselecting keep the model's flag and the selectedRecords
                    // entry in step.
                    selectedRecords.append(itemId, item);
                }

                updateActionButton();
                refreshAdapter();
            } else {
                openEditor(DateUtil.formatDate(item.getDate()), item.getValue(), item.getWeekDays(), item.getId());
            }
        }
    }

    private void openEditor(String date, String value, int weekDay, int id) {
        UnComfortableActivity.launch(this, date, value, UnComfortableRecordListActivity.FROM_LIST, weekDay, id);
    }

    private int getRecordId(BabyDataModel recordItem){
        // The year-month number and the day are joined as text and parsed, so 102 and 5 give 1025.
        return Integer.parseInt(recordItem.getYearAndMonth() + "" + recordItem.getDay());
    }

    private void updateActionButton() {
        // An empty selection offers cancel in SELECT mode; any chosen record offers delete in
        // DELETE mode.
        if(selectedRecords.size() == 0){
            mode = MODE_SELECT;
            setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_cancel), true);

        }else {
            mode = MODE_DELETE;
            setTitleAction(1, ResourceUtils.getString2(this, R.string.uncomfortable_delete), true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the records from the DAO whenever a new intent arrives.
        loadRecords();
    }

    private void updateHeader(){
        if(records.size() > 0) {
            BabyDataModel firstData = records.get(0);
            if (firstData != null) {
                // The new-entry header is shown unless the first record already has calendarDate's
                // date; in that case the adapter is told to show today instead.
                if (!DateUtil.formatDate(firstData.getDate()).equals(calendarDate.toString())) {
                    adapter.setShowToday(false);
                    // The adapter is detached before addHeaderView and set again afterwards, since
                    // older ListView versions refuse to add a header once an adapter is set.
                    listView.setAdapter(null);
                    listView.addHeaderView(headerView);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setShowToday(true);
                }
            }
        } else {
            adapter.setShowToday(false);
            listView.setAdapter(null);
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
        }
    }
}
