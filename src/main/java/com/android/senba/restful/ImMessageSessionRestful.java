/*
 * Retrofit declarations for private messaging: listing sessions, reading a conversation page by
 * page, sending a message, clearing history, deleting a session and blocking users. Reads are GETs
 * with query parameters. Writes are form POSTs, most of which carry an action field next to a user
 * id, and every call appends the caller's map.
 */
package com.android.senba.restful;

import com.android.senba.model.MessageSessionModel;
import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.IdRsultData;
import com.android.senba.restful.resultdata.ImMessageResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ImMessageSessionRestful {

    /**
     * These values are sent as-is in form fields, so changing one changes what every caller puts
     * on the wire.
     */
    public static final String BLOCK="block";
    public static final String UN_BLOCK="unBlock";
    /**
     * clearImMessage posts its action to /fansClubImDialogues, and deleteImSession posts its
     * action to /fansClubImSessions.
     */
    public static final String ACTION_CLEAR_IM_MSG="clearMessage";
    public static final String ACTION_CLEAR_SESSION="deleteSession";

    /**
     * Sends only the caller's map, with no parameters of its own; the reply is a ListResultData of
     * MessageSessionModel.
     */
    @GET("/fansClubImSessions")
    public void getMessageSessionList(@QueryMap Map<String, String> map,Callback<ListResultData<MessageSessionModel>> callback);

    /**
     * 清除聊天记录
     */
    @FormUrlEncoded
    @POST("/fansClubImDialogues")
    public void clearImMessage(@Field("userId") String userId,@Field("action") String action,@FieldMap Map<String, String> map,Callback<ResultData<BaseRestfulResultData>> callback);


    /**
     * 获取聊天记录
     */
    @GET("/fansClubImDialogues")
    public void getImMessageList(@Query("userId") String userId,@Query("pageIndex") int pageIndex,@Query("pageSize") int pageSize,@QueryMap Map<String, String> map,Callback<ResultData<ImMessageResultData>> callback);

    /**
     * Shares the /fansClubImDialogues POST path with clearImMessage, but sends toUserId and
     * message instead of userId and action; the reply is IdRsultData.
     */
    @FormUrlEncoded
    @POST("/fansClubImDialogues")
    public void sendImMessage(@Field("toUserId") String userId,@Field("message") String message,@FieldMap Map<String, String> map,Callback<ResultData<IdRsultData>> callback);


    /**
     * 屏蔽或取消屏蔽用户
     */
    @FormUrlEncoded
    @POST("/fansClubBlockUsers")
    public void blockUser(@Field("blockUserId") String blockUserId,@Field("action") String action,@FieldMap Map<String, String> map,Callback<ResultData<BaseRestfulResultData>> callback);
    /**
     * 删除会话
     */
    @FormUrlEncoded
    @POST("/fansClubImSessions")
    public void deleteImSession(@Field("userId") String userId,@Field("action") String action,@FieldMap Map<String, String> map,Callback<ResultData<BaseRestfulResultData>> callback);

}
