/*
 * Refreshes app data from the network through the restful helpers, from one lazily created shared
 * instance. syncAllData always refreshes config, the city list and the first banner page. For a
 * logged-in user it also pushes local diary deletions and edits before downloading. syncBabyDiary
 * repeats only the diary upload, download and banner refresh, without a login check.
 */
package com.android.senba.util;

import android.content.Context;

import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.BabyDairyDataRestful;
import com.android.senba.restful.BannerRestful;
import com.android.senba.restful.CityListRestful;
import com.android.senba.restful.SenBaConfigHelper;

/**
 * Data sync manager.
 */
public class DataSyncManager {
    private static DataSyncManager instance;

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    public void syncAllData(Context mContext) {
        SenBaConfigHelper.newInstance(mContext).getDataFromNetwork();
        CityListRestful.newInstance(mContext).getCityListFromNetwork();
        BannerRestful.newInstance(mContext).getBannersFromNetWork(1);

        // Records marked DELETE are sent first, then LOCAL records are uploaded. Only after that
        // is the server copy downloaded, so local changes are requested before the download.
        if(UserInfoModel.isLogin(mContext)) {
            BabyDairyDataRestful.newInstance(mContext).deleteDataBatch(BabyDiaryDataDaoHelper.newInstance(mContext).getLocalBabyDataModel(BabyDataModel.DELETE));
            BabyDairyDataRestful.newInstance(mContext).uploadDataBatch(BabyDiaryDataDaoHelper.newInstance(mContext).getLocalBabyDataModel(BabyDataModel.LOCAL));
            BabyDairyDataRestful.newInstance(mContext).downloadData();
        }
    }

    public void syncBabyDiary(Context mContext) {
        BabyDairyDataRestful.newInstance(mContext).uploadDataBatch(BabyDiaryDataDaoHelper.newInstance(mContext).getLocalBabyDataModel(BabyDataModel.LOCAL));
        BabyDairyDataRestful.newInstance(mContext).downloadData();
        BannerRestful.newInstance(mContext).getBannersFromNetWork(1);
    }

}
