/*
 * Baby-time list for the signed-in user, combining cached rows, rows whose publishing failed, and
 * server pages. setupContent registers with BabyTimeNotifier, shows the cached and failed rows
 * from the database at once, then requests page 1. When page 1 arrives, fillList rebuilds the list
 * from the failed rows plus the server rows and stores a copy in the database. Results from the
 * record, theme and detail screens update the list or background, and publish-state changes pushed
 * to onBabyTimeChanged are merged by key.
 */
package com.android.senba.activity.babytime;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.senba.R;
import com.android.senba.activity.usercenter.EditUserInfoActivity;
import com.android.senba.database.helper.BabyTimeModelDaoHelper;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.BabyTimeNotifier;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.ImageModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OwnBabyTimeActivity extends BaseBabyTimeActivity implements BabyTimeNotifier.BabyTimeListener {

    /**
     * Rows whose publishing failed, kept separately so they survive the page-1 rebuild in
     * fillList.
     */
    private List<BabyTimeModel> publishFailModels = new ArrayList<>();

    @Override
    protected void setupContent() {
        // Paired with removeListener in onDestroy.
        BabyTimeNotifier.getInstance().addListener(this);
        showLoadingView();
        loadLocalModels();
        loadPage(getCurrentPage());
    }

    private String getBabyTimeTheme() {
        String defaultTheme = AppPreferences.getString(this, "babyTimeTheme", "");
        if (TextUtils.isEmpty(defaultTheme)) {
            defaultTheme = getString(R.string.local_image_url, R.drawable.baby_time_default1);
        }

        return defaultTheme;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super merges REQUEST_DETAIL results first.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHANGE_BACKGROUND:
                    loadBackground(getBabyTimeTheme());
                    break;
                case REQUEST_RECORD_NEW:
                    BabyTimeModel model = (BabyTimeModel) data.getSerializableExtra("model");
                    if (model != null) {
                        // A newly recorded row goes to the top; if any row is present, the paging
                        // footer is removed.
                        babyTimes.addFirst(model);
                    }
                    if (babyTimes.size() > 0) {
                        removeMoreFooter();
                    }
                    refreshList();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is reread from preferences on each resume, so edits made in the profile
        // editor show on return.
        userInfo = AppPreferences.getUserInfo(this);
        bindUserInfo();
    }

    @Override
    protected void onDestroy() {
        BabyTimeNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * 点击用户头像时相应
     *
     * @param view
     */
    @Override
    public void userIconClick(View view) {
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        intent.putExtra("userInfoModel", userInfo);
        startActivity(intent);
        MobclickAgent.onEvent(this, "BabyTimeToUserCenter");
    }

    /**
     * 新建亲宝贝，跳转到新建亲宝贝页面
     *
     * @param view
     */
    @Override
    public void recordNewBabyTime(View view) {
        startActivityForResult(new Intent(this, AddBabyTimeActivity.class), REQUEST_RECORD_NEW);
    }

    /**
     * 切换背景
     *
     * @param view
     */
    @Override
    public void changeBackground(View view) {
        startActivityForResult(new Intent(this, ChangeBabytimeThemeActivity.class), REQUEST_CHANGE_BACKGROUND);
    }

    /**
     * 加载本地保存的数据
     */
    private void loadLocalModels() {
        publishFailModels.addAll(createDao(BabyTimeModelDaoHelper.class).getPublishFailModels());
        babyTimes.addAll(createDao(BabyTimeModelDaoHelper.class).getAllModels());
        if (publishFailModels.size() > 0) {
            for (BabyTimeModel model : publishFailModels) {
                // addFirst in loop order reverses the failed rows: [A, B] ends up as B, A ahead of
                // the cached rows.
                babyTimes.addFirst(model);
            }
        }

        if (babyTimes.size() > 0) {
            removeMoreFooter();
        }
        refreshList();
    }

    @Override
    protected String getEmptyText() {
        return ResourceUtils.getString2(this, R.string.baby_time_empty);
    }

    @Override
    protected void fillList(List<BabyTimeModel> models) {
        // Only page 1 replaces the list; later pages append.
        if (getCurrentPage() == 1 && babyTimes != null && babyTimes.size() > 0) {
            babyTimes.clear();
            if (publishFailModels != null && publishFailModels.size() > 0) {
                babyTimes.addAll(publishFailModels);
            }
        }
        babyTimes.addAll(models);

        //如果列表第一页，保存模型到本地
        if (getCurrentPage() == 1) {
            // A copy is handed to the background thread so it does not read babyTimes while the
            // list changes; the table is emptied and refilled, so it holds only the latest page-1
            // list with its failed rows.
            saveModels(new ArrayList<>(babyTimes));
        }
    }

    private void saveModels(final List<BabyTimeModel> models) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //清空数据库中所有的
                createDao(BabyTimeModelDaoHelper.class).deleteAll();
                //插入当前数据到数据库中
                createDao(BabyTimeModelDaoHelper.class).insertList(models);
            }
        }).start();
    }

    @Override
    public void onBabyTimeChanged(BabyTimeModel model) {

        //找到key相同的数据，同步其状态
        for (BabyTimeModel originModel : babyTimes) {
            // State 2 copies the server id onto the shown row and its images onto the pushed
            // model. State 1 removes the row from both lists, and state 3 with an id drops images
            // without an id from the pushed model. Each of these branches ends the loop, so a
            // removal never advances the for-each iterator; other states keep scanning.
            if (originModel.getKey().equals(model.getKey())) {

                originModel.setState(model.getState());
                if (model.getState() == 2) {
                    //把服务器返回的ID赋值给这条模型
                    originModel.setId(model.getId());
                    //把图片信息转到新的模型中
                    model.setImages(originModel.getImages());
                    break;
                } else if (model.getState() == 1) {
                    //从本地数据中移除
                    babyTimes.remove(originModel);
                    publishFailModels.remove(originModel);
                    break;
                } else if (model.getState() == 3) {
                    if (!TextUtils.isEmpty(model.getId())) {
                        // Iterator.remove lets images be dropped while iterating.
                        Iterator<ImageModel> imageIterator = model.getImages().iterator();
                        while (imageIterator.hasNext()) {
                            //ID为空的图片需要删除
                            if (TextUtils.isEmpty(imageIterator.next().getId())) {
                                imageIterator.remove();
                            }
                        }
                    }
                    break;
                }
            }
        }
        refreshList();
    }
}
