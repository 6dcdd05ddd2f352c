/*
 * Retrofit declarations for relations between fan-club users. followFans POSTs a form with an
 * action and a target userId. getFansInfo fetches one user's profile with the id placed in the
 * path. The fan and follow lists page by pageIndex and pageSize and share FansOrFollowsResultData
 * as their reply type. Every call appends the caller's map and answers through its callback.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FansClubUserInfoResultData;
import com.android.senba.restful.resultdata.FansOrFollowsResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * 圈主互相关注
 */
public interface FansClubUsersRestful {

    /**
     * 圈主互相关注/取消关注
     */
    @FormUrlEncoded
    @POST("/fansClubUsers")
    public void followFans(@Field("action") String action,@Field("userId") String userId,@FieldMap Map<String,String> fieldMap,Callback<ResultData<BaseRestfulResultData>> callback);
    /**
     * The {ID} segment is filled from userId, so "42" requests /fansClubUsers/42, while followFans
     * POSTs to the bare /fansClubUsers.
     */
    @GET("/fansClubUsers/{ID}")
    public void getFansInfo(@Path("ID") String userId,@QueryMap Map<String, String> map,  Callback<ResultData<FansClubUserInfoResultData>> callback);

    /**
     * 获取粉丝列表
     */
    @GET("/fansClubUsersFans")
    public void userFansList(@Query("userId") String userId,@Query("pageIndex") int pageIndex,@Query("pageSize") int pageSize,@QueryMap Map<String, String> map,Callback<ResultData<FansOrFollowsResultData>> callback);
    /**
     * 获取关注列表
     */
    @GET("/fansClubUsersFollow")
    public void userFollowsList(@Query("userId") String userId,@Query("pageIndex") int pageIndex,@Query("pageSize") int pageSize,@QueryMap Map<String, String> map,Callback<ResultData<FansOrFollowsResultData>> callback);
}
