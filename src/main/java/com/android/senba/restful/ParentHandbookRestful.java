/*
 * Declares one Retrofit GET that fetches the parent handbook list, sending a timeStamp query value
 * with the shared option map and returning the result through an asynchronous callback.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.ParentHandbookResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ParentHandbookRestful {

	@GET("/parentHandbookList")
	public void getParentHandbookList(@Query("timeStamp") String timeStamp,
			@QueryMap Map<String, String> map,
			Callback<ResultData<ParentHandbookResultData>> callback);
}
