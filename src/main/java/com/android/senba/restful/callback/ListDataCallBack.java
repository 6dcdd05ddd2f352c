/*
 * Adapts a Retrofit callback to RestfulResultCallback in the same way as BaseCallback, but for
 * ListResultData responses whose data is a list. On status 1 the list is wrapped in a
 * BaseRestfulListResultData, so the listener still gets a single BaseRestfulResultData. Transport
 * failures are reported as ERROR_REQUEST with code 0 and an empty message, with no connectivity
 * check and no logging.
 */
package com.android.senba.restful.callback;

import com.android.senba.restful.callback.RestfulResultCallback.ErrorType;
import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListDataCallBack<T> implements Callback<ListResultData<T>> {
	/**
	 * Tag echoed to the listener; it is 0 unless the two-argument constructor supplies it.
	 */
	private int id = 0;
	private RestfulResultCallback restfulResultCallback;
	public ListDataCallBack(int id,RestfulResultCallback restfulResultCallback) {
		if(restfulResultCallback != null){
			this.restfulResultCallback = restfulResultCallback;
		}
		this.id = id;
	}
	
	public ListDataCallBack(RestfulResultCallback restfulResultCallback) {
		if(restfulResultCallback != null){
			this.restfulResultCallback = restfulResultCallback;
		}
	}

	public void setRestfulResultCallback(RestfulResultCallback restfulResultCallback){
		this.restfulResultCallback = restfulResultCallback;
	}
	
	@Override
	public void failure(RetrofitError error) {
		onFail(ErrorType.ERROR_REQUEST, 0,"");
		
	}
	@Override
	public void success(ListResultData<T> object, Response response) {
		
		if(object == null){
			onFail(ErrorType.ERROR_REQUEST, 0,"");
		}else{
			@SuppressWarnings("unchecked")
			ListResultData<BaseRestfulResultData> rData = (ListResultData<BaseRestfulResultData>)object;
			if(rData.getStatus() == 1){
				if(rData.getData() != null){
					// The wrapper is needed because the listener's onSuccess takes one object, not
					// a list. An empty but non-null list still reaches onSuccess; only a null list
					// goes to onEmpty.
					BaseRestfulListResultData dataList = new BaseRestfulListResultData<BaseRestfulResultData>();
					dataList.setList(rData.getData());
					onSuccess(dataList);
				}else{
					onEmpty();
				}
			}else{
				// Any status other than 1 is reported with the code and message the server sent.
				onFail(ErrorType.EROOR_DATA, rData.getCode(),rData.getMsg());
			}
		}
	}
	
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
