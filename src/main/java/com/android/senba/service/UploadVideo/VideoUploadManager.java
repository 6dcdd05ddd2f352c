/*
 * Starts uploads through one shared instance. upload uses the token cached in AppPreferences, or
 * fetches one with UploadFileRestful, caches it and then calls startUpload. startUpload checks its
 * arguments, cancels a running UploadTask and runs a new one, keeping it in uploadTask so cancel
 * can reach it.
 */
package com.android.senba.service.UploadVideo;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.restful.UploadFileRestful;
import com.android.senba.restful.result.ResultData;
import com.android.senba.restful.resultdata.UploadTokenResultData;
import com.android.senba.util.AppPreferences;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoUploadManager {
	private static VideoUploadManager instance=null;
	private Context context;
	
	public interface UploadHandler{
	 public void onStart();
	 /**
	  * 上传进度
	  * @param percent   进度百分比
	  * @param speed    上传速度
	  */
	 public void onProgress(int percent, String speed);
	 /**
	  * 上传失败
	  * @param errorCode
	  * @param msg 失败原因
	  */
	 public void onFailure(int errorCode,String msg);
	  /**
	  * 上传成功
	  * @param result 
	  */
	 public void onSuccess(UploadTask.UploadResult result);
    }
	
	private VideoUploadManager(Context context){
		this.context=context;
	 }
	
	/**
	 * Only the context from the first call is stored; later calls return the same instance and
	 * ignore their argument.
	 */
	public static VideoUploadManager getInstance(Context context){
		if(instance==null){
			instance=new VideoUploadManager(context);
		}
		return instance; 
	}
	
	private UploadTask uploadTask;
	public void upload(final String filePath,final UploadHandler handler){
		UploadTokenResultData token=AppPreferences.getUploadToken(context);
		// On this cached path, exceptions thrown by startUpload reach the caller of upload. On the
		// network path below they are caught and turned into onFailure(-1, ...).
		if(token!=null){
			startUpload(token.token, filePath, handler);
		}else{
			UploadFileRestful uploadRestful=RestApiInterfaceFactory.newInstance().createApiInterface(UploadFileRestful.class);
			uploadRestful.getQiniuUploadToken(SenBaApplication.getInstance().getCommonParams(), new Callback<ResultData<UploadTokenResultData>>() {
				@Override
				public void success(ResultData<UploadTokenResultData> arg0,
						Response arg1) {
					// A null body and null data both end in onFailure with code -1, and no token
					// is saved.
					if(arg0!=null){
						UploadTokenResultData token=arg0.getData();
						if(token!=null){
							AppPreferences.saveUploadToken(context, token);
							try{
								startUpload(token.token, filePath, handler);
							}catch(RuntimeException e){
								handler.onFailure(-1, "failured when it start upload\n"+e.toString());
							}
						}else{
							handler.onFailure(-1, "null UploadTokenResultData from net");
						}
					}else{
						handler.onFailure(-1, "null UploadTokenResultData from net");
					}
					
				}
				
				@Override
				public void failure(RetrofitError arg0) {
					handler.onFailure(-1, "failured when it get uploadToken\n"+arg0.toString());
				}
			});
		}
	}
	
	private void startUpload(String token,String filePath,UploadHandler handler){
		// Only one task is tracked. A running one is cancelled before the argument checks, so even
		// a call with bad arguments stops it.
		if(uploadTask!=null && uploadTask.getStatus()==AsyncTask.Status.RUNNING){
			uploadTask.cancel(true);
			uploadTask=null;
		}
		if (handler == null) {
			throw new NullPointerException("uploadHandler is null");
		}
		if (TextUtils.isEmpty(filePath)) {
			throw new NullPointerException("upload file path is null");
		}
		// A missing file throws Resources.NotFoundException, a RuntimeException, which the network
		// path's catch block turns into onFailure.
		if (!new File(filePath).exists()) {
			throw new Resources.NotFoundException(filePath);
		}
		uploadTask=new UploadTask(context, token, filePath, handler);
		uploadTask.execute();
	}
	
	public void cancel(){
		if(uploadTask!=null && uploadTask.getStatus()==AsyncTask.Status.RUNNING){
			uploadTask.cancel(true);
		}
	}
}
