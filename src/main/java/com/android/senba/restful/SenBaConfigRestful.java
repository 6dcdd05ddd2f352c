/*
 * Declares one Retrofit GET that reads the app configuration, sending only the shared option map
 * as query parameters.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.SenBaConfigResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface SenBaConfigRestful {

	@GET("/misc/SenbaConfig")
	public void getSenbaConfig(@QueryMap Map<String, String> map,
			Callback<ResultData<SenBaConfigResultData>> callback);
	
}
