/*
 * Declares the multipart image upload. The file goes as the "image" part, while createThumb, model
 * and the caller's map go in the query string. The reply carries UploadImageResultData.
 * CREATE_THUMB and M_BABY_TIME share the value 1.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.UploadImageResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface FileRestful {
    public static final int CREATE_THUMB=1;
    public static final int UN_CREATE_THUMB=0;
    public static final int M_BABY_TIME=1;
    public static final int M_THREAD=2;

    /**
     * 文件上传接口
     */
    @Multipart
    @POST("/uploadImage")
    public void uploadImage(@Part("image") TypedFile file, @Query("createThumb") int create_thumb, @Query("model") int model,@QueryMap Map<String, String> map,Callback<ResultData<UploadImageResultData>> callback);
}
