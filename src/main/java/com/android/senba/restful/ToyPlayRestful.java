/*
 * Declares one Retrofit GET that loads the toy play list, sending a timeStamp query value and the
 * shared option map, with results delivered asynchronously.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.ToyPlayResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * <大玩主义访问的方法>
 */
public interface ToyPlayRestful {

	@GET("/toyPlayList")
	public void getToyPlayList(@Query("timeStamp") String timeStamp, @QueryMap Map<String, String> BaseOption,
			Callback<ResultData<ToyPlayResultData>> callback);
}
