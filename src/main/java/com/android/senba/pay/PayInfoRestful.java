/*
 * Retrofit interface that asynchronously requests a PayInfoModel for a pay type, looked up by
 * order id or by serial number. The result is delivered to the Callback.
 */
package com.android.senba.pay;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.POST;

public interface PayInfoRestful {

	
	@POST("")
	void getPayInfoByOrderId(@Field("payType")int payType, @Field("orderId")String orderId, Callback<PayInfoModel> callback);
	@POST("")
	void getPayInfoBySerialNo(@Field("payType")int payType, @Field("serialNo")String serialNo, Callback<PayInfoModel> callback);
}
