/*
 * Declares one Retrofit GET that loads a cartoon's images, passing the integer cartoon id as the
 * id query parameter alongside the shared option map.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.SenbaCartoonResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface SenbaCartoonRestful {

	@GET("/SenbaCartoon")
	public void getSenbaCartoonImages(@Query("id") int cartoonId,
			@QueryMap Map<String, String> baseOption, Callback<ResultData<SenbaCartoonResultData>> callback);

}
