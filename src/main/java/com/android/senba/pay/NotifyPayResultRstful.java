/*
 * Retrofit interface that posts a pay order id and a result type as form fields.
 */
package com.android.senba.pay;

import retrofit.http.Field;
import retrofit.http.POST;

public interface NotifyPayResultRstful {
	@POST("")
	void notifyPayResult(@Field("payOrderId")String payOrderId, @Field("resultType")int resultType);
}
