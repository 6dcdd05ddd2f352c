/*
 * Shows another user's baby-time list read-only. setupContent disables the icon and zoom clicks,
 * hides the record button and requests the first page. fillList clears the old rows before page 1
 * and appends later pages.
 */
package com.android.senba.activity.babytime;

import android.view.View;

import com.android.senba.R;
import com.android.senba.model.BabyTimeModel;

import java.util.List;

/**
 * 别人的亲宝贝页面
 */
public class OtherBabyTimeActivity extends BaseBabyTimeActivity {

    @Override
    protected void setupContent() {
        setUserIconClickable(false);
        setZoomClickable(false);
        setRecordVisibility(View.INVISIBLE);

        showLoadingView();
        loadPage(getCurrentPage());
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.baby_tiem_user_empty, userInfo.getNickname());
    }

    @Override
    protected void fillList(List<BabyTimeModel> models) {
        if (getCurrentPage() == 1 && babyTimes != null && babyTimes.size() > 0) {
            babyTimes.clear();
        }
        babyTimes.addAll(models);
    }

}
