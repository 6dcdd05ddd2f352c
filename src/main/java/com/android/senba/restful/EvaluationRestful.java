/*
 * Retrofit GET declarations for the questionnaire: reviewsResult sends the chosen options with an
 * age and baby birthday, and getReviewsResultInfo fetches one result by id. Both return
 * ReviewsResultData, and both append the caller's map as query parameters.
 */
package com.android.senba.restful;

import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.ReviewsResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface EvaluationRestful {

    /**
     * 提交问卷
     */
    @GET("/reviewsResult")
    public void reviewsResult(@Query("options") String options,@Query("age") int age,@Query("babyBirthday") String babyBirthday, @QueryMap Map<String,String> map, Callback<ResultData<ReviewsResultData>> callback);
    /**
     * 做完答卷
     */
    @GET("/ReviewsResultInfo")
    public void getReviewsResultInfo(@Query("id") int id, @QueryMap Map<String,String> map, Callback<ResultData<ReviewsResultData>> callback);
}
