/*
 * Searches fan-club threads and users by keyword. Both GET calls take the same keywords, pageIndex
 * and map, and differ only in path and reply type (SearchThreadResultData or
 * SearchUserResultData). Results arrive asynchronously through the callback.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.SearchThreadResultData;
import com.android.senba.restful.resultdata.SearchUserResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface GroupSearchRestful {

    /**
     * 搜索帖子
     */
    @GET("/fansClubSearchThread")
    public void getSearchThread(@Query("keywords") String keywords, @Query("pageIndex") int pageIndex, @QueryMap Map<String, String> params, Callback<ResultData<SearchThreadResultData>> callback);
    /**
     * 搜索用户
     */
    @GET("/fansClubSearchUser")
    public void getSearchUser(@Query("keywords") String keywords, @Query("pageIndex") int pageIndex, @QueryMap Map<String, String> params, Callback<ResultData<SearchUserResultData>> callback);

}
