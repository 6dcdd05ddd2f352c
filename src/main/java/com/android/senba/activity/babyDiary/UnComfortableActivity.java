/*
 * Edits the free-text "uncomfortable" diary entry for one date. launch packs the date, text,
 * origin, weekday and record id into extras. initContent reads those extras first because the
 * title bar and the views depend on them. Pressing save builds a BabyDataModel, stores it through
 * the diary DAO, hands it to BabyDataCache and then leaves through onBack. An empty text is stored
 * with the DELETE flag instead of LOCAL.
 */
package com.android.senba.activity.babyDiary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.BabyDataCache;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.TitleBarLayout;
import com.android.senbalib.util.InputMethodUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日记不舒服页面
 */
public class UnComfortableActivity extends BaseActivity implements
        View.OnClickListener, TitleBarLayout.OnTitleBarClickListener {

    public static final String KEY_DATE = "date";
    public static final String KEY_VALUE = "value";
    public static final String KEY_ID = "id";
    /**
     * Values for KEY_FROM: FROM_CALENDAR adds a title-bar action that leads to the record list,
     * and FROM_LIST makes onBack reopen that list.
     */
    public static final int FROM_CALENDAR = 1;
    public static final int FROM_LIST = 2;
    public static final String KEY_FROM = "from";
    public static final String KEY_WEEK_DAY = "weekDay";

    private String date;
    private String value;
    private TextView dateView;
    private EditText editText;
    private int from;
    private int weekDay;
    /**
     * Stays zero when the intent carries no id, which is also the id the list screen passes when
     * it opens a new entry.
     */
    private int id = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_uncomfortable;
    }

    @Override
    protected void initContent() {
        // readIntent must run first, because onLoadStart reads from and initViews reads date and
        // value.
        readIntent();
        onLoadStart();
        initViews();
    }

    private void onLoadStart() {
        if (from == FROM_CALENDAR) {
            setTitle(ResourceUtils.getString2(this, R.string.uncomfortable_title), true, true);
            titleBarLayout.setAction(ResourceUtils.getString2(UnComfortableActivity.this,
                    R.string.record), 1, true);
            titleBarLayout.setActionListener(this);
        } else {
            setTitle(ResourceUtils.getString2(this, R.string.uncomfortable_title), true, false);
        }
    }

    private void initViews() {
        dateView = (TextView) findViewById(R.id.tv_date);
        editText = (EditText) findViewById(R.id.ed_uncomfortable);

        if (!TextUtils.isEmpty(date)) {
            dateView.setText(date);
        }

        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
            // Puts the cursor after the existing text.
            editText.setSelection(value.length());
        }

        TextView save = (TextView) findViewById(R.id.tv_save);
        save.setOnClickListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        date = intent.getStringExtra(KEY_DATE);
        value = intent.getStringExtra(KEY_VALUE);
        // Missing extras fall back to FROM_CALENDAR, weekday 1 and id 0.
        from = intent.getIntExtra(KEY_FROM, FROM_CALENDAR);
        weekDay = intent.getIntExtra(KEY_WEEK_DAY, 1);
        id = intent.getIntExtra(KEY_ID, 0);

    }

    @Override
    protected void onBack() {
        // When the screen was opened from the list, the list activity is started again before this
        // screen closes.
        if (from == FROM_LIST) {
            startActivity(new Intent(this, UnComfortableRecordListActivity.class));
        }
        super.onBack();
    }

    private void saveRecords(List<BabyDataModel> changedRecords) {
        BabyDataCache.getInstance().setBabyDataList(changedRecords);
        BabyDataCache.getInstance().notifyLoadStart();
    }

    @Override
    public void onActionClick(int actionId) {
        startActivity(new Intent(this, UnComfortableRecordListActivity.class));
        finish();
    }

    // 保存记录，内容为空时标记为删除
    private void saveRecord(String editValue) {
        // Nothing is saved without text or a date.
        if (editValue == null || TextUtils.isEmpty(date)) {
            return;
        }
        Date parseDate = DateUtil.parseDate(date);
        String[] dates = DateUtil.splitByDash(date);
        List<BabyDataModel> changedRecords = new ArrayList<>();
        // The date must split into exactly three dash-separated parts; otherwise the method
        // returns before any record is built.
        if (dates == null || dates.length != 3) {
            return;
        }
        // The year-month field joins parts one and two, so parts "1", "02", "03" give 102. The
        // long key appends part three and the type id to the same digits. The day comes from
        // Date.getDate on the parsed date.
        BabyDataModel record = new BabyDataModel(
                id, BabyDiraryDataEnum.T_BUSHUFU.gettypeName(),
                BabyDiraryDataEnum.T_BUSHUFU.getTypeId(),
                parseDate.getDate(),
                Integer.parseInt(dates[0] + dates[1]),
                editValue, BabyDataModel.LOCAL,
                Long.parseLong(dates[0] + dates[1] + dates[2] + BabyDiraryDataEnum.T_BUSHUFU.getTypeId()),
                DateUtil.parseDate(date), weekDay);
        // An emptied text box turns the save into a deletion mark.
        if (editValue.equals("")) {
            record.setLocal(BabyDataModel.DELETE);
        } else {
            record.setLocal(BabyDataModel.LOCAL);
        }

        createDao(BabyDiaryDataDaoHelper.class).insert(record);
        changedRecords.add(record);
        // The single changed record is pushed to the shared cache, which is then told to start
        // loading.
        saveRecords(changedRecords);
    }

    public static void launch(Activity activity, String date, String value, int from, int weekDay, int id) {
        Intent intent = new Intent(activity, UnComfortableActivity.class);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_VALUE, value);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_WEEK_DAY, weekDay);
        intent.putExtra(KEY_ID,id);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:// save the record
                // The keyboard is hidden before onBack closes the screen.
                InputMethodUtils.hideSoftInput((View) editText);
                saveRecord(editText.getEditableText().toString());
                onBack();
                break;
        }
    }
}
