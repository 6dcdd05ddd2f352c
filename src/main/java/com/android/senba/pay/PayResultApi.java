/*
 * Retrofit interface that posts a payment order id and its result status to the server.
 */
package com.android.senba.pay;

import retrofit.http.Field;
import retrofit.http.POST;

public interface PayResultApi {
	
	@POST("")
	void notifyPayResult(
			@Field("payOrderId") String payOrderId,
			@Field("resultType") int resultType);
	
}
