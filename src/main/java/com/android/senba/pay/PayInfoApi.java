/*
 * Retrofit interface that looks up an order's payment info by serial number or by order id and
 * delivers an OrderPayInfo asynchronously to the callback.
 */
package com.android.senba.pay;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.POST;

public interface PayInfoApi {
		
		@POST("")
		void getPayInfoBySerialNo(
				@Field("payType") int payType,
				@Field("serialNo") String serialNo,
				Callback<OrderPayInfo> callback);

		@POST("")
		void getPayInfoByOrderId(
				@Field("payType") int payType,
				@Field("orderId") String orderId,
				Callback<OrderPayInfo> callback);
	}
