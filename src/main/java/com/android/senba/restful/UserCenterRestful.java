/*
 * Declares the user profile endpoints: reading user info and unused nickname suggestions by GET,
 * and editing the profile by POST to one shared editUserInfo path. Every call sends the common
 * option map as query parameters and answers through an asynchronous callback.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.EditUserInfoResultData;
import com.android.senba.restful.resultdata.UnUseedNickNameResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface UserCenterRestful {
	
	@GET("/UserInfo")
	void getUserPermission(@QueryMap Map<String, String> baseOption, Callback<ResultData<UserInfoResultData>> callback);
	
    @POST("/editUserInfo")
    void editUserInfo(@QueryMap Map<String, String> baseOption,@QueryMap Map<String, Object> baseOptionParams, Callback<ResultData<BaseRestfulResultData>> callback);
    
    /**
     * Uses the same endpoint as editUserInfo, but carries only the badyTimeTheme query value
     * beside the shared options.
     */
    @POST("/editUserInfo")
    void changeBabyTimeTheme(@Query("badyTimeTheme") String badyTimeTheme,@QueryMap Map<String, String> baseOption, Callback<ResultData<BaseRestfulResultData>> callback);
    
    /**
     * Sends a multipart form whose avatar part carries the image file; the other fields still
     * travel as query parameters.
     */
    @Multipart
    @POST("/editUserInfo")
    void editUserInfoDetail(@Part("avatar") TypedFile file, @QueryMap Map<String, String> baseOption,@QueryMap Map<String, Object> baseOptionParams, Callback<ResultData<EditUserInfoResultData>> callback);
   
    @GET("/user/UnUsedNicknames")
	void getUnUseredNickNames(@QueryMap Map<String, String> baseOption, Callback<ResultData<UnUseedNickNameResultData>> callback);
}
