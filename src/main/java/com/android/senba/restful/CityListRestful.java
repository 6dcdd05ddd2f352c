/*
 * Downloads the province, city and county hierarchy and stores it as one flat list in the area
 * table. newInstance returns a shared object whose DAO helper comes from DaoFactory.
 * getCityListFromNetwork sends the stored "cityListTimestamp", or "0" if none was saved, and
 * BaseCallback delivers the reply to onSuccess. onSuccess saves the new timestamp and then
 * flattens and inserts the tree on a background thread. Failed and empty replies change nothing.
 */
package com.android.senba.restful;

import android.content.Context;

import com.android.senba.SenBaApplication;
import com.android.senba.common.DaoFactory;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.database.helper.AreaModelDaoHelper;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.AreaModel;
import com.android.senba.model.CityAreaModel;
import com.android.senba.model.ProvinceModel;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.CityListResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public class CityListRestful implements RestfulResultCallback{

    /**
     * GET /area; the first parameter is sent as the timeStamp query even though it is named id.
     */
    public interface CityRestful{
        @GET("/area")
        public void getCityList(@Query("timeStamp") String id, @QueryMap Map<String, String> map, Callback<ResultData<CityListResultData>> callback);
    }

    private Context mContext;
    private static CityListRestful mCityListRestful;
    private AreaModelDaoHelper mAreaModelDaoHelper;

    private CityListRestful(Context context){
        mContext=context;
        DaoFactory daoFactory=DaoFactory.newInstance(mContext);
        mAreaModelDaoHelper= daoFactory.createDaoHelper(AreaModelDaoHelper.class);
    }

    /**
     * Synchronized lazy creation; while an instance exists, the context passed in later calls is
     * ignored.
     */
    public static synchronized CityListRestful newInstance(Context context){
        if(mCityListRestful==null){
            mCityListRestful=new CityListRestful(context);
        }
        return mCityListRestful;
    }

    /**
     * 获取城市列表
     */
    public void getCityListFromNetwork(){
        // Request id 1 is passed to BaseCallback; onSuccess does not look at the id.
        RestApiInterfaceFactory.newInstance().createApiInterface(CityRestful.class).getCityList(AppPreferences.getString(mContext, "cityListTimestamp", "0"),SenBaApplication.getInstance().getCommonParams(), new BaseCallback<CityListResultData>(1,CityListRestful.this));
    }

    @Override
    public void onSuccess(int id,BaseRestfulResultData resultData) {
        final CityListResultData cityListResultData=(CityListResultData) resultData;
        // A null result skips both the timestamp update and the database write.
        if(cityListResultData!=null){
            AppPreferences.putString(mContext,"cityListTimestamp",cityListResultData.getTimeStamp()+"");
            // Flattening and inserting run off the calling thread, and nothing reports when they
            // finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<ProvinceModel> provinceModels=cityListResultData.getProvince();
                    // 省、市、区县混合存放在同一个列表中
                    List areaModels=new ArrayList<AreaModel>();
                    for (ProvinceModel provinceModel:provinceModels){
                        areaModels.add(provinceModel);
                        List<CityAreaModel> cityModels=provinceModel.getCity();
                        // A null or empty city or county list is skipped; its parent has already
                        // been added.
                        if(cityModels!=null && cityModels.size()>0){
                            for (CityAreaModel cityModel:cityModels){
                                areaModels.add(cityModel);
                                List<AreaModel> areaModels1=cityModel.getCounty();
                                if(areaModels1!=null && areaModels1.size()>0){
                                    for (AreaModel areaModels2:areaModels1){
                                        areaModels.add(areaModels2);
                                    }
                                }
                            }
                        }
                    }
                    insertAreaModels(areaModels);
                }
            }).start();
        }
    }

    /**
     * 插入地区列表到数据库
     */
    private void insertAreaModels(List<AreaModel> areaModels){
        // Adds the rows without deleting existing ones first.
        mAreaModelDaoHelper.insertList(areaModels);
    }

    /**
     * Failure leaves the saved timestamp as it is, so the next call sends the same value again.
     */
    @Override
    public void onFail(int id,ErrorType errorType, int errorCode, String resultMessage) {

    }

    @Override
    public void onEmpty(int id) {

    }
}
