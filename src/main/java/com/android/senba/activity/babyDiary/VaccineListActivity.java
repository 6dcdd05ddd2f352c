/*
 * Shows the stored vaccine records from the diary DAO in a vertical list, or an error view when
 * there are none. loadVaccines runs before onLoadStart, so the list is already loaded when the
 * adapter is built, and a null list leaves the view with no adapter.
 */
package com.android.senba.activity.babyDiary;

import android.support.v7.widget.LinearLayoutManager;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter.baby.VaccineAdapter;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.CustomRecyclerView;

import java.util.List;

/**
 * 用于显示可接种的疫苗
 */
public class VaccineListActivity extends BaseActivity {


    private CustomRecyclerView recyclerView;
    private List<BabyDataModel> vaccines;

    private VaccineAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vaccine_list;
    }

    @Override
    protected void initContent() {
        setTitle(ResourceUtils.getString2(this, R.string.vaccine_list_title), true , false);
        // The loading view stays until loadVaccines replaces it with the content or the error
        // view.
        showLoadingView();
        loadVaccines();
        onLoadStart();
    }

    // 初始化列表
    private void onLoadStart() {
        recyclerView = (CustomRecyclerView) findViewById(R.id.lv_vaccine_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if(vaccines!=null){
            adapter = new VaccineAdapter(this,vaccines);
            recyclerView.setAdapter(adapter);
        }
    }

    //读取本地疫苗数据
    private void loadVaccines() {
        vaccines = createDao(BabyDiaryDataDaoHelper.class).getBabyDataModelList(BabyDiraryDataEnum.T_YIMIAO);
        // A null list and an empty list both lead to the error view.
        if(vaccines == null||vaccines.size() ==0){
            showLoadingError("", -1);
        } else {
            showContent();
        }

    }

}
