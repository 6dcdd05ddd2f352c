/*
 * Declares the order endpoints as Retrofit GET calls. Each call sends the shared option map as
 * query parameters, plus call-specific keys such as goods_id, sn or id, and passes the parsed
 * envelope to the given Callback asynchronously. The order confirmation, submission and
 * extra-information calls wrap a single result, while the list and shipping calls return list
 * envelopes.
 */
package com.android.senba.restful;

import com.android.senba.model.OrderDetailModel;
import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ConfirmOrderResultData;
import com.android.senba.restful.resultdata.ExpressInfoResultData;
import com.android.senba.restful.resultdata.OrderInfoResultData;
import com.android.senba.restful.resultdata.OrderListResultData;
import com.android.senba.restful.resultdata.OrderSubmitResultData;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface OrderRestful {

	@GET("/ConfirmOrder")
	void getConfirmOrder(@QueryMap Map<String, String> BaseOption,@Query("goods_id") String goodsId,Callback<ResultData<ConfirmOrderResultData>> callback);
	
	/**
	 * Both maps become query parameters of the same GET request; values in the second map are
	 * Objects and are sent as their string form.
	 */
	@GET("/SubmitOrder")
	void submitOrder(@QueryMap Map<String, String> BaseOption,@QueryMap Map<String, Object> optionParams,Callback<ResultData<OrderSubmitResultData>> callback);
	
	@GET("/perfectInformation")
	void perfectInformation(@QueryMap Map<String, String> BaseOption,@QueryMap Map<String, String> params,Callback<ResultData<BaseRestfulResultData>> callback);
	
	@GET("/OrderList")
	void getOrderList(@QueryMap Map<String, String> BaseOption,Callback<ListResultData<OrderListResultData>> callback);
	
	@GET("/OrderInfo")
	void getOrderInfo(@Query("sn") String id, @QueryMap Map<String, String> BaseOption,Callback<ResultData<OrderInfoResultData>> callback);


	/**
	 * Queries the shipping endpoint by order sn and receives a list envelope of OrderDetailModel
	 * entries.
	 */
	@GET("/OrderShipping")
	void getOrderDetail(@Query("sn") String id, @QueryMap Map<String, String> BaseOption,Callback<ListResultData<OrderDetailModel>> callback);

	@GET("/ShippingInfo")
	void getExpressInfo(@Query("id") String id, @QueryMap Map<String, String> BaseOption,Callback<ResultData<ExpressInfoResultData>> callback);
}
