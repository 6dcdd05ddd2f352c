/*
 * Retrofit declarations of the baby-time endpoints, all asynchronous: each call returns at once
 * and hands the parsed reply to its Callback. The GET methods and publishBabyTime put their
 * parameters in the query string. The form-encoded POSTs send their fields in the body, with the
 * common options merged in through FieldMap.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BabyTimeCommentsResultData;
import com.android.senba.restful.resultdata.BabyTimeLikesResultData;
import com.android.senba.restful.resultdata.BabyTimeListResultData;
import com.android.senba.restful.resultdata.BabyTimeThemeResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.IdRsultData;
import com.android.senba.restful.resultdata.PublishResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface BabyTimeRestful {

    /**
     * pageIndex selects which page of the given user's entries is returned.
     */
    @GET("/babyTime")
    public void babyTimeList(@Query("userId") String userId, @Query("pageIndex") int pageIndex,
            @QueryMap Map<String, String> options,
            Callback<ResultData<BabyTimeListResultData>> callback);

    @GET("/deleteBabyTime")
    public void deleteBabyTime(@Query("id") String id,
            @QueryMap Map<String, String> options, Callback<ResultData<BaseRestfulResultData>> callback);

    /**
     * The action field carries "like" or "unLike", as chosen by BabyTimeLikeRestful from the
     * model's current flag.
     */
    @FormUrlEncoded
    @POST("/babyTimes/likes")
    public void babyTimeAction(@Field("id") String id, @Field("action") String action,
            @FieldMap Map<String, String> options,
            Callback<ResultData<BaseRestfulResultData>> callback);

    @FormUrlEncoded
    @POST("/babyTimes/comments")
    public void commentBabyTime(@Field("id") String id, @Field("content") String content,
            @FieldMap Map<String, String> options,
            Callback<ResultData<IdRsultData>> callback);

    /**
     * Shares its path with commentBabyTime; the extra toCommentId field names the comment being
     * answered, and both reply with an id result.
     */
    @FormUrlEncoded
    @POST("/babyTimes/comments")
    public void commentBabyTimeReply(@Field("id") String id, @Field("toCommentId") String toCommentId,
            @Field("content") String content,
            @FieldMap Map<String, String> options,
            Callback<ResultData<IdRsultData>> callback);

    @GET("/babyTimes/likes")
    public void getBabyTimeLikes(@Query("id") String id, @Query("pageIndex") int pageIndex,
            @QueryMap Map<String, String> options,
            Callback<ResultData<BabyTimeLikesResultData>> callback);

    @GET("/babyTimes/comments")
    public void getBabyTimeComments(@Query("id") String id, @Query("pageIndex") int pageIndex,
            @QueryMap Map<String, String> options,
            Callback<ResultData<BabyTimeCommentsResultData>> callback);

    /**
     * Replies with a list result wrapper rather than a single-object one.
     */
    @GET("/babyTimes/theme")
    public void babytimeThemes(
            @QueryMap Map<String, String> options,
            Callback<ListResultData<BabyTimeThemeResultData>> callback);

    /**
     * A POST with no form body: both maps are added to the query string.
     */
    @POST("/createBabyTime")
    public void publishBabyTime(@QueryMap Map<String, String> publishOptions,
            @QueryMap Map<String, String> commonOptions,
            Callback<ResultData<PublishResultData>> callback);

}
