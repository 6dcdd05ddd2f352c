/*
 * Declares one Retrofit GET that requests a Qiniu upload token, sending only the shared option map
 * and returning the token asynchronously.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.UploadTokenResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * 上传文件
 * 
 * @ClassName: UploadFileRestful
 */
public interface UploadFileRestful {

	@GET("/getQiniuUploadToken")
	void getQiniuUploadToken(@QueryMap Map<String, String> baseOption, Callback<ResultData<UploadTokenResultData>> callback);
}
