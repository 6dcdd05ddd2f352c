/*
 * Keeps locally recorded baby diary values in step with the server through three asynchronous
 * requests. Upload packs a batch of BabyDataModel into one delimited string, delete sends the
 * batch's ids joined by commas, and download fetches the server's records. Each reply reaches
 * onSuccess with a request-type constant. Upload writes the returned ids back into its batch and
 * re-inserts it, and delete removes its batch locally. Download converts records on a worker
 * thread, inserts them, then notifies BabyDataCache through a static Handler.
 */
package com.android.senba.restful;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.senba.SenBaApplication;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.util.BabyDataCache;
import com.android.senba.util.Logger;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BabyDairyDataDownloadResultData;
import com.android.senba.restful.resultdata.BabyDairyDataUploadResultData;
import com.android.senba.restful.resultdata.BabyDairyGrowSuggestionResultData;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Singleton that syncs diary records with the server. Each upload and delete callback restores
 * its own batch before onSuccess reads it.
 */
public class BabyDairyDataRestful implements RestfulResultCallback {
    /**
     * Request tags: given to each callback wrapper and handed back as onSuccess's type to choose
     * the branch that handles the reply.
     */
    private static final int TYPE_UPLOAD = 1;
    private static final int TYPE_DOWN_LIST = 2;
    private static final int TYPE_DELETE = 3;

    public static BabyDairyDataRestful mBabyDariyDataRestful;
    /**
     * Paired by position with the ids an upload returns, so its order must match the order used to
     * build the upload string.
     */
    private List<BabyDataModel> mUploadList = new ArrayList<BabyDataModel>();
    private List<BabyDataModel> mDeleteList = new ArrayList<BabyDataModel>();
    private SenBaApplication mApplication;
    private BabyDiaryDataDaoHelper mBabyDiaryDataDaoHelper;
    /**
     * A no-argument Handler binds to the Looper of the thread that first initialises this class;
     * the cache notification after a download runs on that thread.
     */
    private static Handler myHandler = new Handler();

    private Context mContext;

    private BabyDairyDataRestful(Context c) {
        mContext = c;
        // The cast requires the application object to be a SenBaApplication, whose common
        // parameters are sent with all three requests.
        mApplication = (SenBaApplication) mContext.getApplicationContext();
        mBabyDiaryDataDaoHelper = BabyDiaryDataDaoHelper.newInstance(mContext);
    }

    /**
     * Synchronized so concurrent first calls build one instance; the first caller's context is
     * kept and later ones are ignored.
     */
    public static synchronized BabyDairyDataRestful newInstance(Context c) {
        if (mBabyDariyDataRestful == null) {
            mBabyDariyDataRestful = new BabyDairyDataRestful(c);
        }
        return mBabyDariyDataRestful;
    }

    public void uploadData(BabyDataModel dataModel) {
        // The null and login checks live only in this single-item wrapper and in deleteData;
        // uploadDataBatch sends without a login check.
        if (dataModel == null
                || !UserInfoModel.isLogin(mContext)) {
            return;
        }
        List<BabyDataModel> list = new ArrayList<BabyDataModel>();
        list.add(dataModel);
        uploadDataBatch(list);
    }

    public void uploadDataBatch(List<BabyDataModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mUploadList = list;
        String data = builderUploadData(list);
        if (!TextUtils.isEmpty(data)) {
            RestApiInterfaceFactory
                    .newInstance()
                    .createApiInterface(BabyDairyRestful.class)
                    .uploadBabyDariyData(data, mApplication.getCommonParams(),
                            new BaseCallback<BabyDairyDataUploadResultData>(TYPE_UPLOAD,
                                    callbackFor(TYPE_UPLOAD, list)));
        }
    }

    /**
     * Passes this object itself as the callback, so the reply reaches onSuccess with
     * TYPE_DOWN_LIST directly; no login check is made here.
     */
    public void downloadData() {
        RestApiInterfaceFactory
                .newInstance()
                .createApiInterface(BabyDairyRestful.class)
                .downBabyDariyData(
                        mApplication.getCommonParams(),
                        new ListDataCallBack<BabyDairyDataDownloadResultData>(TYPE_DOWN_LIST,
                                this));
    }

    public void deleteData(BabyDataModel unUpdatedModel) {
        if (unUpdatedModel == null || !UserInfoModel.isLogin(mContext)) {
            return;
        }
        List<BabyDataModel> list = new ArrayList<BabyDataModel>();
        list.add(unUpdatedModel);
        deleteDataBatch(list);
    }

    public void deleteDataBatch(List<BabyDataModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mDeleteList = list;
        RestApiInterfaceFactory.newInstance().createApiInterface(BabyDairyRestful.class)
                .deleteBabyDairyData(builderIds(list), mApplication.getCommonParams(),
                        new NoDataCallBack<BaseRestfulResultData>(TYPE_DELETE,
                                callbackFor(TYPE_DELETE, list)));

    }

    /**
     * Binds one request's batch to its reply. Example: upload A is sent, then upload B overwrites
     * mUploadList; when A's reply arrives, this wrapper puts A back first, so A's returned ids
     * land on A's models. Failures and empty replies pass through unchanged.
     */
    private RestfulResultCallback callbackFor(final int requestType,
            final List<BabyDataModel> list) {
        return new RestfulResultCallback() {
            @Override
            public void onFail(int type, ErrorType errorType, int statusCode,
                    String message) {
                BabyDairyDataRestful.this.onFail(type, errorType, statusCode, message);
            }

            @Override
            public void onSuccess(int type, BaseRestfulResultData obj) {
                // callbackFor is only called with TYPE_UPLOAD or TYPE_DELETE, so any other type
                // lands in the delete branch.
                if (requestType == TYPE_UPLOAD) {
                    mUploadList = list;
                } else {
                    mDeleteList = list;
                }
                BabyDairyDataRestful.this.onSuccess(type, obj);
            }

            @Override
            public void onEmpty(int type) {
                BabyDairyDataRestful.this.onEmpty(type);
            }
        };
    }

    /**
     * Joins ids with commas and no trailing separator: ids 5, 9 and 12 give "5,9,12".
     */
    private String builderIds(List<BabyDataModel> list) {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            ids.append(list.get(i).getId());
            if (i != list.size() - 1) {
                ids.append(",");
            }
        }
        return ids.toString();

    }

    private void builderBabyDataModelList(
            final List<BabyDairyDataDownloadResultData> dataList) {

        // Parsing and the database insert run on a plain background thread, not on the thread that
        // delivered the reply.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<BabyDataModel> list = new ArrayList<BabyDataModel>();
                for (BabyDairyDataDownloadResultData resultData : dataList) {
                    BabyDataModel model = new BabyDataModel();
                    Date date = getDate(resultData.getDate());
                    // Records whose date fails to parse or is not exactly eight characters long
                    // are dropped without notice.
                    if (date != null && resultData.getDate().length() == 8) {
                        // The key is the eight date digits followed by the typeId, read as a long,
                        // so each date and type pair maps to one key.
                        model.setPrimKey(Long.parseLong(new StringBuffer()
                                .append(resultData.getDate())
                                .append(resultData.getTypeId()).toString()));
                        model.setType(BabyDiraryDataEnum
                                .getBabyDiraryDataTypeString(resultData
                                        .getTypeId()));
                        // A missing id becomes 0, which builderUploadData later treats as having
                        // no server id.
                        if (TextUtils.isEmpty(resultData.getId())) {
                            model.setId(0);
                        } else {
                            model.setId(Integer.parseInt(resultData.getId()));
                        }
                        model.setTypeId(resultData.getTypeId());
                        model.setYearAndMonth(Integer.parseInt(resultData
                                .getDate().substring(0, 6)));
                        model.setDate(date);
                        // getDay gives the weekday from 0 to 6 and is used as an index into
                        // DateUtil.weekIndexes; getDate below gives the day of the month.
                        model.setWeekDays(DateUtil.weekIndexes[date.getDay()]);
                        model.setValue(resultData.getValue());
                        model.setLocal(BabyDataModel.SERVER);
                        model.setDay(date.getDate());
                        list.add(model);
                    }
                }
                // Nothing is inserted or announced when every record was dropped.
                if (list != null && list.size() > 0) {
                    mBabyDiaryDataDaoHelper.insertList(list);
                    myHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            BabyDataCache.getInstance().notifyUpdate();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Retrofit endpoints that take a Callback and return nothing, so each call returns at once and
     * the reply arrives later; upload sends its packed string as the "data" query parameter of a
     * GET.
     */
    public interface BabyDairyRestful {

        @GET("/babyDiary")
        public void uploadBabyDariyData(@Query("data") String data,
                @QueryMap Map<String, String> options,
                Callback<ResultData<BabyDairyDataUploadResultData>> callback);

        @GET("/downloadBabyDairy")
        public void downBabyDariyData(
                @QueryMap Map<String, String> options,
                Callback<ListResultData<BabyDairyDataDownloadResultData>> callback);

        @GET("/DeleteBabyDiary")
        public void deleteBabyDairyData(@Query("ids") String ids,
                @QueryMap Map<String, String> options,
                Callback<ResultData<BaseRestfulResultData>> callback);

        /**
         * 获取成长建议
         */
        @GET("/GrowSuggest")
        public void getBabySuggestion(@Query("month") int month,
                @QueryMap Map<String, String> options,
                Callback<ResultData<BabyDairyGrowSuggestionResultData>> callback);

    }

    /**
     * Parses "yyyyMMdd" with a new formatter per call, since SimpleDateFormat is not thread-safe
     * and this runs on worker threads; returns null when the text cannot be parsed.
     */
    public Date getDate(String yearandMonthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date d = null;
        try {
            d = sdf.parse(yearandMonthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Records are joined by "," and the fields within a record by "|". Example: id 0, typeId 2,
     * value V and day 5 give "id|typeId=2|value=V|date=" followed by yearAndMonth and "05"; a
     * record with id 7 would instead start "id=7".
     */
    private String builderUploadData(List<BabyDataModel> list) {
        StringBuffer postData = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            BabyDataModel dataModel = list.get(i);
            if (dataModel.getId() == null || dataModel.getId() == 0) {
                postData.append("id");
            } else {
                postData.append("id");
                postData.append("=");
                postData.append(dataModel.getId());
            }
            postData.append("|");
            postData.append("typeId");
            postData.append("=");
            postData.append(dataModel.getTypeId());
            postData.append("|");
            postData.append("value");
            postData.append("=");
            postData.append(dataModel.getValue());
            postData.append("|");
            postData.append("date");
            postData.append("=");
            postData.append(dataModel.getYearAndMonth());
            // Pads days below 10 to two digits, so day 5 is sent as "05" after the year and month.
            if (dataModel.getDay() <= 9) {
                postData.append("0");
            }
            postData.append(dataModel.getDay());
            if (i != list.size() - 1) {
                postData.append(",");
            }
        }
        return postData.toString();
    }

    /**
     * Failures change nothing locally: uploaded records keep their old id and flag, and records
     * sent for deletion stay in the database.
     */
    @Override
    public void onFail(int type, ErrorType errorType, int statusCode,
            String message) {

    }

    @Override
    public void onSuccess(int type, BaseRestfulResultData obj) {
        if (type == TYPE_UPLOAD) {
            Logger.debug("babyData", "update successful");
            // Returned ids are matched to the batch by position. Example: three models and ids 11,
            // 12, 13 give the first model 11, the second 12 and the third 13, all marked SERVER
            // and re-inserted; a count mismatch saves nothing.
            List<Integer> idList = ((BabyDairyDataUploadResultData) obj).getIds();
            if (idList != null && idList.size() == mUploadList.size()) {
                for (int i = 0; i < idList.size(); i++) {
                    int id = idList.get(i);
                    BabyDataModel model = mUploadList.get(i);
                    model.setId(id);
                    model.setLocal(BabyDataModel.SERVER);
                }
                mBabyDiaryDataDaoHelper.insertList(mUploadList);
            }
        } else if (type == TYPE_DELETE) {
            if (mDeleteList != null) {
                // Local rows are removed only after the server confirms the delete.
                mBabyDiaryDataDaoHelper.deleteList(mDeleteList);
                Logger.debug("babyData", "delete local successful");
            }
        } else if (type == TYPE_DOWN_LIST) {
            BaseRestfulListResultData callBackData = (BaseRestfulListResultData) obj;
            builderBabyDataModelList(callBackData.getList());
        }
    }

    @Override
    public void onEmpty(int type) {
    }

}
