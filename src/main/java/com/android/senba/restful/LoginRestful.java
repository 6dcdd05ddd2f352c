/*
 * Declares Retrofit account endpoints for password reset, SMS codes, registration, login,
 * third-party login, mobile verification and a user-info lookup. Every method returns void and
 * hands the parsed ResultData wrapper to its Callback asynchronously. POST methods send
 * form-encoded fields, and GET methods send query parameters. Each method also takes a map whose
 * entries are sent as extra fields or parameters beside the named ones.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.HtmlGetUserInfoResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface LoginRestful {

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("/ResetPassword")
    public void resetPwd(@Field("password") String password,@FieldMap Map<String,String> fieldMap,Callback<ResultData<BaseRestfulResultData>> callback);
    /**
     * 获取验证码
     */
    @GET("/sendCode")
    public void sendCode(@Query("mobile") String mobile,@Query("sendCodeSign") String sendCodeSign, @Query("type") String type,@QueryMap Map<String,String> map, Callback<ResultData<UserInfoResultData>> callback);
    /**
     * 注册账号
     */
    @FormUrlEncoded
    @POST("/Register")
    public void register(@Field("mobile") String mobile, @Field("code") String smsCode, @Field("password") String password, @FieldMap Map<String,String> maps, Callback<ResultData<UserInfoResultData>> callback);
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/login")
    public void login(@Field("mobile") String mobile, @Field("code") String smsCode, @Field("password") String password, @FieldMap Map<String,String> maps, Callback<ResultData<UserInfoResultData>> callback);

    /**
     * Posts the platform name, openId and accessToken. The reply is parsed as UserInfoResultData,
     * the same as login and register.
     */
    @FormUrlEncoded
    @POST("/ThirdPartyLogin")
    public void loginByOther(@Field("loginPlatform") String loginPlatform, @Field("openId") String openId, @Field("accessToken") String accessToken,@FieldMap Map<String,String> maps, Callback<ResultData<UserInfoResultData>> callback);

    /**
     * Sends the mobile number and SMS code. The reply carries only the base result data and no
     * user info.
     */
    @FormUrlEncoded
    @POST("/VerifyMobile")
    public void verifyMoblie(@Field("mobile") String mobile, @Field("code") String smsCode, @FieldMap Map<String,String> fieldMaps, Callback<ResultData<BaseRestfulResultData>> callback);
    /**
     * Passes domain and fields as query parameters. The reply is parsed into
     * HtmlGetUserInfoResultData.
     */
    @GET("/HtmlGetUserInfo")
    public void htmlGetUserInfo(@Query("domain") String domain, @Query("fields") String fields, @QueryMap Map<String,String> maps, Callback<ResultData<HtmlGetUserInfoResultData>> callback);

}
