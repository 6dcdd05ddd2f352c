/*
 * Turns a Retrofit callback that carries a ResultData envelope into calls on
 * RestfulResultCallback. Each outcome ends in one of three results: success with a payload,
 * success with no payload, or failure with an ErrorType, a code and a message. Retrofit calls
 * failure or success. Both route into the protected onSuccess, onEmpty and onFail hooks, which
 * forward to the listener along with this callback's id. NoDataCallBack overrides success but
 * reuses these hooks.
 */
package com.android.senba.restful.callback;

import android.util.Log;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.restful.callback.RestfulResultCallback.ErrorType;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.NetworkUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseCallback<T> implements Callback<ResultData<T>> {
	/**
	 * Tag passed back in every listener call, so one listener can tell several requests apart; it
	 * stays 0 when the one-argument constructor is used.
	 */
	private int id = 0;
	private RestfulResultCallback restfulResultCallback;
	public BaseCallback(int id,RestfulResultCallback restfulResultCallback) {
		if(restfulResultCallback != null){
			this.restfulResultCallback = restfulResultCallback;
		}
		this.id = id;
	}
	
	public BaseCallback(RestfulResultCallback restfulResultCallback) {
		if(restfulResultCallback != null){
			this.restfulResultCallback = restfulResultCallback;
		}
	}

	public void setRestfulResultCallback(RestfulResultCallback restfulResultCallback){
		this.restfulResultCallback = restfulResultCallback;
	}
	
	@Override
	public void failure(RetrofitError error) {
		// The error is logged first and then classified by a connectivity check at failure time.
		// No network gives ERROR_NETWORK; otherwise the error is ERROR_REQUEST. The code is 0 in
		// both cases.
		Log.e("error", error.toString());
		if(!NetworkUtils.isNetworkAvailable(SenBaApplication.getInstance())){
			
			onFail(ErrorType.ERROR_NETWORK, 0,SenBaApplication.getInstance().getString(R.string.network_unavailable));
		}else{
			onFail(ErrorType.ERROR_REQUEST, 0,SenBaApplication.getInstance().getString(R.string.network_not_available));
		}
		
	}
	@Override
	public void success(ResultData<T> object, Response response) {
		
		if(object == null){
			onFail(ErrorType.ERROR_REQUEST, 0,"");
		}else{
			// The cast is unchecked, so the payload is assumed to be a BaseRestfulResultData
			// subclass when it is handed to onSuccess.
			@SuppressWarnings("unchecked")
			ResultData<BaseRestfulResultData> rData = (ResultData<BaseRestfulResultData>)object;
			// Status 1 means the server accepted the request. On success, a null data field goes
			// to onEmpty instead of onSuccess. Any other status goes out as EROOR_DATA with the
			// server's code and message.
			if(rData.getStatus() == 1){
				if(rData.getData() != null){
					onSuccess(rData.getData());
				}else{
					onEmpty();
				}
			}else{
				onFail(ErrorType.EROOR_DATA, rData.getCode(),rData.getMsg());
			}
		}
	}
	
	/**
	 * Each hook does nothing when no listener is set, so results are dropped without notice.
	 */
	protected void onSuccess(BaseRestfulResultData object){
		if(restfulResultCallback != null){
			restfulResultCallback.onSuccess(id, object);
		}
	}
	protected void onFail(ErrorType t,int code,String msg){
		if(restfulResultCallback != null){
			restfulResultCallback.onFail(id, t,code,msg);
		}
	}
	
	protected void onEmpty(){
		if(restfulResultCallback != null){
			restfulResultCallback.onEmpty(id);
		}
	}
}
