/*
 * Fetches the remote app configuration and stores its hide settings locally through
 * HideConfigStore. A single shared instance keeps the Context it was first created with, and later
 * newInstance calls return that instance and ignore their argument. Results come back through this
 * class's RestfulResultCallback methods with request type 1.
 */
package com.android.senba.restful;

import android.content.Context;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.SenBaConfigResultData;
import com.android.senba.util.HideConfigStore;

public class SenBaConfigHelper implements RestfulResultCallback{

	private Context mContext;
	
	private static SenBaConfigHelper mSenBaConfigHelper;
	
	private SenBaConfigHelper(Context context){
		mContext = context;	}
	
	public static synchronized SenBaConfigHelper newInstance(Context context){
		if(mSenBaConfigHelper == null){
			mSenBaConfigHelper = new SenBaConfigHelper(context);
		}
		return mSenBaConfigHelper; 
	}
	
	public void getDataFromNetwork() {
		RestApiInterfaceFactory.newInstance().createApiInterface(SenBaConfigRestful.class).getSenbaConfig(SenBaApplication.getInstance().getCommonParams(),
				new BaseCallback<SenBaConfigResultData>(1, this));
	}

	@Override
	public void onSuccess(int requestType, BaseRestfulResultData restfulResultData) {
		SenBaConfigResultData resultData = (SenBaConfigResultData) restfulResultData;
		// A missing result or a missing appHideModel leaves the stored config unchanged; failures
		// and empty responses are likewise ignored.
		if(resultData != null){
			HideConfigStore.HideConfig hideConfig = resultData.appHideModel;
			if(hideConfig != null){
				HideConfigStore.getInstance(mContext).saveConfig(hideConfig);
			}
		}
	}

	@Override
	public void onFail(int requestType, ErrorType errorType, int errorCode, String errorMsg) {
		
	}

	@Override
	public void onEmpty(int requestType) {
		
	}
}
