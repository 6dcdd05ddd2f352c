/*
 * Runs one file upload on an AsyncTask and relays its stages to a
 * VideoUploadManager.UploadHandler. doInBackground calls onStart and then doUpload, which builds
 * the j held in uploader once, resets the byte and time counters, and passes the file, token and a
 * completion handler to uploader.a. Progress from the k params goes to reportProgress, which
 * throttles it and publishes percent and speed as strings; onProgressUpdate parses them back for
 * onProgress. The completion handler calls onSuccess or onFailure, while a setup failure is kept
 * in setupError and reported from onPostExecute.
 */
package com.android.senba.service.UploadVideo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.senba.config.AppConfig;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.FileUtils;
import com.android.senba.util.Logger;
import com.qiniu.android.b.j;
import com.qiniu.android.b.k;
import com.qiniu.android.c.g;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件到七牛的异步任务
 */
public class UploadTask extends AsyncTask<Void, String, String> {

    private Context context;
    private VideoUploadManager.UploadHandler callback;
    
    private String fileKey = null;
    private String filePath;// 视频文件路径
	private String mimeType;
	private j uploader;
	
    private String token;
    private final static String TAG = UploadTask.class.getSimpleName();
   
    /**
     * startTime and uploadedBytes hold the time and byte count of the last published progress, so
     * reportProgress measures speed since that point; doUpload resets both before each upload.
     */
    private long startTime;
    private long fileSize;
    private long uploadedBytes; // 已上传完成字节数
    /**
     * Non-null only when doUpload could not prepare its record directory; onPostExecute reads it.
     */
    private String setupError;

    public UploadTask(Context context,String token,String filePath ,VideoUploadManager.UploadHandler callback) {
        this.filePath=filePath;
        this.callback=callback;
        this.token=token;
        this.context=context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
    	callback.onStart();
    	doUpload(token);
        return "";
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is the whole percent and values[1] the formatted speed, as reportProgress
        // publishes them; a non-numeric percent is printed and that update is dropped.
        if (values.length >= 2) {
            try {
            	int percent = Integer.parseInt(values[0]);
            	String speed = values[1];
            	callback.onProgress(percent, speed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A failure before the upload started is reported here, on the main thread.
        if (setupError != null) {
            callback.onFailure(UploadResult.CODE_FAILED, setupError);
        }
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
    }

   
    /**
     * Result handed to onSuccess: a code, the key given to the completion handler, and the raw
     * response objects. Within this class only CODE_SUCCESS and CODE_FAILED are assigned.
     */
    public class UploadResult {
       
    	 public static final int CODE_PROGRESS = 100;
        public static final int CODE_CANCELLED = 101;
        public static final int CODE_FAILED = 200;
        public static final int CODE_SUCCESS = 201;
        public String message;
        public int code;
        // 服务器返回的key
        public String key;
        public com.qiniu.android.http.g response;
        public JSONObject responseJson;

        public UploadResult() {
        }

        public UploadResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
    
    private static final int BUFFER_SIZE = 1024;
    private void doUpload(String token){
        // The record directory lets an interrupted upload resume; if it cannot be created the
        // upload is reported as failed.
        if (uploader == null) {
            try {
                // 增加任务记录文件，用于中断后的继续上传
                FileUtils.ensureDir(AppConfig.QINIU_TMP_DIR);
                uploader = new j(new com.qiniu.android.b.a.a_2(AppConfig.QINIU_TMP_DIR),
                        new com.qiniu.android.b.c_2() {

					@Override
					public String a(String prefix, File file) {
						StringBuilder sb = new StringBuilder();
						// Generate record file name
						sb.append(System.currentTimeMillis()).append(".progress");
						try {
							// For prefix p, path /sdcard/v.mp4 and lastModified 1000 the hashed
							// input is "p:/sdcard/v.mp4:1000". Editing the file changes
							// lastModified and therefore the record name.
							String buf = prefix + ":" + file.getAbsolutePath() + ":" + file.lastModified();
							String tmp = g.a(BabyUtils.sha1Bytes(buf));
							sb = new StringBuilder();
							sb.append(tmp).append(".progress");
						} catch (NoSuchAlgorithmException e) {
							Log.e("QiniuLab", e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Log.e("QiniuLab", e.getMessage());
						}
						return sb.toString();
					}
                        });
            }catch (IOException e) {
                Log.e("QiniuLab", e.getMessage());
                // String.valueOf turns a null message into the text "null", so setupError is still
                // non-null and onPostExecute still reports the failure.
                setupError = String.valueOf(e.getMessage());
                return;
            }
        }
        final File file = new File(filePath);

       
        // Routes each progress callback from the upload to reportProgress together with its
        // fraction.
        k params=new k(null, mimeType, false, new com.qiniu.android.b.h(){

				/**
				 * 更新进度
				 * @param key
				 * @param percent
				 */
				@Override
				public void a(String key, double percent) {
					reportProgress(percent);
				}}, null);

        // Kept final so the completion handler can compute the total elapsed time. It stays
        // separate from startTime, which reportProgress moves forward.
        final long startedAt = System.currentTimeMillis();

        // set file size
        fileSize = file.length();
        startTime = startedAt;
        uploadedBytes = 0L;
        uploader.a(file, fileKey, token, new com.qiniu.android.b.g() {
            @Override
            public void a(String key, com.qiniu.android.http.g info, JSONObject response) {

            	UploadResult uploadResult=new UploadResult();
                long elapsed = System.currentTimeMillis() - startedAt;
                // When info.d() is true, the key, hash and mimeType entries are read from the JSON
                // and logged with size, elapsed time and average speed, and then onSuccess
                // receives the result. A missing entry throws JSONException, which is reported as
                // CODE_FAILED with its message.
                if (info.d()) {
                    String hash = null, remoteFileName = null, mimeType = null;
                    try {
                        remoteFileName = response.getString("key");
                        hash = response.getString("hash");
                        mimeType = response.getString("mimeType");
                        Logger.log(TAG, "File Size: " + BabyUtils.formatByteSize(fileSize));
                        Logger.log(TAG, "File Key: " + remoteFileName);
                        Logger.log(TAG, "File Hash: " + hash);
                        Logger.log(TAG, "File Mime:" + mimeType);
                        Logger.log(TAG, "Last Time: " + BabyUtils.formatElapsedMillis(elapsed));
                        Logger.log(TAG, "Average Speed: " + BabyUtils.formatSpeed(fileSize, elapsed));
                        Logger.log(TAG, "X-Reqid: " + info.l);
                        Logger.log(TAG, "X-Via: " + info.n);
                        Logger.log(TAG, "--------------------------------");
                       
                        uploadResult.code = UploadResult.CODE_SUCCESS;
                        uploadResult.key = key;
                        uploadResult.response = info;
                        uploadResult.responseJson = response;
                       
                        callback.onSuccess(uploadResult);
                    }catch (JSONException e) {
                        if (response != null) {
                            Logger.log(TAG, response.toString());
                        }
                        Logger.log(TAG, "--------------------------------");
                        uploadResult.code = UploadResult.CODE_FAILED;
                        callback.onFailure(UploadResult.CODE_FAILED, e.getMessage());
                    }
                } else {
                    // Otherwise the text of info is logged and passed to onFailure with
                    // CODE_FAILED.
                    uploadResult.code = UploadResult.CODE_FAILED;
                    Logger.log(TAG, info.toString());
                    callback. onFailure(uploadResult.code, info.toString());
                    if (response != null) {
                        Logger.log(TAG, response.toString());
                        callback.onFailure(UploadResult.CODE_FAILED, info.toString());
                      
                    }
                    Logger.log(TAG, "--------------------------------");
                }
            }
        }, params);
    	
    }
    
    /**
	 * 刷新进度
	 * @param percent
	 */
    private void reportProgress(double percent) {
    	 // Treats percent as a fraction of the file. With fileSize 2,000,000 and percent 0.25,
    	 // currentBytes is 500,000; if 300,000 was recorded 150 ms earlier, formatSpeed gets
    	 // 200,000 bytes over 150 ms and "25" is published. A call 100 ms or less after the last
    	 // published one changes nothing, so the counters keep measuring from that point.
    	 long cp = System.currentTimeMillis();
         long deltaTime = cp - startTime;
         long currentBytes = (long) (fileSize * percent);
         long deltaBytes = currentBytes - uploadedBytes;
         if (deltaTime > 100) {
             String transferSpeed = BabyUtils.formatSpeed(deltaBytes, deltaTime);
             // 更新状态变量
             startTime = cp;
             uploadedBytes = currentBytes;
             // 更新界面
             publishProgress(String.valueOf((int) (percent * 100)), transferSpeed);
         }
	}
}
