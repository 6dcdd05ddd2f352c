/*
 * A BaseCallback variant for requests whose success has no payload that matters. Status 1 always
 * goes to onSuccess, even when data is null, so this class never raises onEmpty.
 */
package com.android.senba.restful.callback;

import com.android.senba.restful.callback.RestfulResultCallback.ErrorType;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;

import retrofit.client.Response;

public class NoDataCallBack<T> extends BaseCallback<T> {

	public NoDataCallBack(RestfulResultCallback restfulResultCallback) {
		super(restfulResultCallback);
	}

	public NoDataCallBack(int id, RestfulResultCallback restfulResultCallback) {
		super(id, restfulResultCallback);
	}
	
	@Override
	public void success(ResultData<T> object, Response response) {
		
		if(object == null){
			onFail(ErrorType.ERROR_REQUEST, 0,"");
		}else{
			@SuppressWarnings("unchecked")
			ResultData<BaseRestfulResultData> rData = (ResultData<BaseRestfulResultData>)object;
			if(rData.getStatus() == 1){
				// The data may be null here, so listeners must accept a null object.
				onSuccess(rData.getData());
			}else{
				onFail(ErrorType.EROOR_DATA, rData.getCode(),rData.getMsg());
			}
		}
	}

}
