/*
 * Retrofit declarations for fan-club threads and posts. Reads are GETs with query parameters and
 * writes are form-encoded POSTs with fields; every call appends the caller's map and answers
 * asynchronously through its callback. Several methods share one path and differ only in their
 * parameters. /fansClubThread serves club threads, user threads and publishing, and /fansClubPost
 * serves thread actions and replies. The reply type is fixed per method by its callback's generic
 * type.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FeatureThreadListResultData;
import com.android.senba.restful.resultdata.PublishResultData;
import com.android.senba.restful.resultdata.ThreadListResultData;
import com.android.senba.restful.resultdata.ThreadPostResultData;
import com.android.senba.restful.resultdata.ThreadReplyResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.restful.resultdata.UserReplyThreadListResultData;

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
 * getThreadsWithClubId and getThreadsWithUserID hit the same GET path and differ only in sending
 * fansClubID or userId. getThreadPost sends its page as a String in "pageIndex", taken from a
 * parameter named postId. postReport takes int ids, while the other post calls take String ids.
 */
public interface FansClubTheadRestful {

    /**
     * Six distinct int codes from 0 to 5, implicitly public static final as interface fields; none
     * of the methods here reads them.
     */
    public static final int TYPE_ALL=0;
    public static final int TYPE_ESSENCE=1;
    public static final int TYPE_USER_PUBLISH=2;
    public static final int TYPE_USER_REPLY=3;
    public static final int TYPE_USER_SCREEN=4;
    public static final int TYPE_USER_FAVORITE=5;


    /**
     * 获取圈子管理员列表
     */
    @GET("/fansClubAdmins")
    public void  getManagerList(@Query("clubId") int clubId,@QueryMap Map<String,String> map,Callback<ListResultData<UserInfoResultData>> callback);
    /**
     * 获取圈子的话题
     */
    @GET("/fansClubThread")
    public void getThreadsWithClubId(@Query("fansClubID") String clubID,@Query("pageIndex") int pageIndex,@Query("typeId") int typeId,@QueryMap Map<String,String> map,Callback<ResultData<ThreadListResultData>> callback);

    /**
     * 获取回帖列表
     */
    @GET("/fansClubMyReply")
    public void getUserReplyList(@Query("userId") String userId,@Query("pageIndex") int pageIndex,@QueryMap Map<String,String> map,Callback<ResultData<UserReplyThreadListResultData>> callback);
    /**
     * 获取用户的精华帖,或者用户发布帖子
     */
    @GET("/fansClubThread")
    public void getThreadsWithUserID(@Query("userId") String userID,@Query("pageIndex") int pageIndex,@Query("typeId") int typeId,@QueryMap Map<String,String> map,Callback<ResultData<ThreadListResultData>> callback);

    /**
     * 获取精选帖
     */
    @GET("/fansClubFeature")
    public void getFeatureThreads(@Query("pageIndex") int pageIndex,@QueryMap Map<String,String> map,Callback<ResultData<FeatureThreadListResultData>> callback);

    /**
     * 发布话题
     */
    @FormUrlEncoded
    @POST("/fansClubThread")
    public void publishThreadWithClubId(@Field("clubId") String clubID, @Field("text") String content,@Field("title") String type,@Field("imageIds") String imageIds,@FieldMap Map<String, String> map, Callback<ResultData<PublishResultData>> callback);
    /**
     * 对帖子执行操作
     */
    @FormUrlEncoded
    @POST("/fansClubPost")
    public void postThreadAction(@Field("tid") String tid,@Field("action") String action,@FieldMap Map<String, String> map, Callback<ResultData<BaseRestfulResultData>> callback);
    /**
     * 回复
     */
    @FormUrlEncoded
    @POST("/fansClubPost")
    public void postThreadPost(@Field("tid") String tid,@Field("pid") String pid,@Field("content") String text,@Field("imageIds") String imageIds, @FieldMap Map<String, String> map, Callback<ResultData<ThreadReplyResultData>> callback);
    /**
     * 举报帖子
     */
    @FormUrlEncoded
    @POST("/fansClubReport")
    public void postReport(@Field("tid") int tid, @Field("postId") int postId, @Field("reason") String text,@FieldMap Map<String, String> map, Callback<ResultData<BaseRestfulResultData>> callback);
    /**
     * 获取楼层回复列表
     */
    @GET("/2_4_0/fansClubPost")
    public void getThreadPost(@Query("tid") String tid,@Query("pageIndex") String postId,@Query("userId") int userId,@QueryMap Map<String,String> map,Callback<ResultData<ThreadPostResultData>> callback);
}
