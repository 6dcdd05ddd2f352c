/*
 * Retrofit GET declarations for experts: getExpertList returns a ListResultData of ExpertModel for
 * a sourceType, and getExpertSourceDetail returns the details of one sourceID. Each call also
 * sends the caller's map as query parameters and answers asynchronously through its callback.
 */
package com.android.senba.restful;

import com.android.senba.model.ExpertModel;
import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.ExpertSourceDetailResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ExpertRestful {

    /**
     * 获取专家列表
     */
    @GET("/exper/getExpertList")
    public void getExpertList(@Query("sourceType") String sourceType, @QueryMap Map<String ,String> map, Callback<ListResultData<ExpertModel>> callback);

    /**
     * 获取专家来源详情
     */
    @GET("/exper/getExpertSourceDetail")
    public void getExpertSourceDetail(@Query("sourceID") String sourceID,@QueryMap Map<String ,String> map, Callback<ResultData<ExpertSourceDetailResultData>> callback);
}
