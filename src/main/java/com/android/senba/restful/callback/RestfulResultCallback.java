/*
 * Contract the callbacks report to; each method receives the request id that was given to the
 * callback.
 */
package com.android.senba.restful.callback;

import com.android.senba.restful.resultdata.BaseRestfulResultData;

public interface RestfulResultCallback {
	
	enum ErrorType{
		ERROR_REQUEST,
		ERROR_NETWORK,
		EROOR_DATA
	}
	public void onSuccess(int id,BaseRestfulResultData object);
	public void onFail(int id,ErrorType t,int code,String Message);
	public void onEmpty(int id);
}
