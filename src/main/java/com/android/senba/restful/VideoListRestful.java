/*
 * Declares one Retrofit GET that loads the video list, sending only the shared option map and
 * delivering results asynchronously.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.VideoListResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface VideoListRestful {
	
	@GET("/videoList")
	public void getVideoList(@QueryMap Map<String, String> BaseOption,
			Callback<ResultData<VideoListResultData>> callback);

}
