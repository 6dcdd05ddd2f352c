/*
 * Retrofit declarations for fan clubs. getFansClublist GETs /fansClub with a
 * userFollowAndRecommend selector and returns a list. The three other methods each POST a form
 * with an action and clubId to /fansClubUsers.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FansGroupListResultData;
import com.android.senba.restful.resultdata.FollowClubResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * followClub, unFollowClub and followSome build the same request for the same arguments; only
 * followClub decodes the reply as FollowClubResultData, and the other two use
 * BaseRestfulResultData. The same path also receives followFans posts keyed by userId.
 */
public interface FansGroupRestful {

    /**
     * 获取粉丝圈列表
     */
    @GET("/fansClub")
    public void getFansClublist(@Query("userFollowAndRecommend") String use_action,@QueryMap Map<String, String> params, Callback<ListResultData<FansGroupListResultData>> callback);

    /**
     * 关注/取消 圈
     */
    @FormUrlEncoded
    @POST("/fansClubUsers")
    public void followClub(@Field("action") String action,@Field("clubId") int clubId, @FieldMap Map<String, String> fieldMap, Callback<ResultData<FollowClubResultData>> callback);
    /**
     * 关注/取消 圈
     */
    @FormUrlEncoded
    @POST("/fansClubUsers")
    public void unFollowClub(@Field("action") String action,@Field("clubId") int clubId, @FieldMap Map<String, String> fieldMap, Callback<ResultData<BaseRestfulResultData>> callback);
    /**
     * 关注/取消 圈
     */
    @FormUrlEncoded
    @POST("/fansClubUsers")
    public void followSome(@Field("action") String action,@Field("clubId") int clubId, @FieldMap Map<String, String> fieldMap, Callback<ResultData<BaseRestfulResultData>> callback);
}
