/*
 * Publishes queued BabyTimeModel posts one at a time. Each start intent appends a model to
 * pendingModels. publishNext takes the head model and uploads its images that still lack an id,
 * one after another, each first compressed to a cached JPEG. It then sends the text, permission
 * and collected image ids. Results come back through onSuccess and onFail, and the request type
 * constants tell an image upload from the final publish. A finished model is removed and the next
 * one is started. The state numbers are saved to the database and broadcast through
 * BabyTimeNotifier; a state 1 that arrives back through the notifier stops further requests for
 * that model.
 */
package com.android.senba.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.common.DaoFactory;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.config.AppConfig;
import com.android.senba.database.helper.BabyTimeModelDaoHelper;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.ImageModel;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.FileRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.PublishResultData;
import com.android.senba.restful.resultdata.UploadImageResultData;
import com.android.senba.util.BabyTimeNotifier;
import com.android.senba.util.FileUtils;
import com.android.senba.util.ImageUtils;
import com.android.senba.util.Logger;
import com.android.senba.util.ToastUtils;
import com.android.senbalib.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.mime.TypedFile;

public class PublishBabyTimeService extends BaseService implements
		BabyTimeNotifier.BabyTimeListener, RestfulResultCallback {

	private static final String TAG = "PublicBabyTimeService";

	/**
	 * Request type codes handed to each BaseCallback and passed back to onSuccess/onFail: 1 marks
	 * an image upload and 2 the final publish.
	 */
	private static final int UPLOAD_IMAGE_TYPE = 1;

	private static final int PUBLISH_TYPE = UPLOAD_IMAGE_TYPE + 1;

	/**
	 * 待发布的任务
	 */
	private List<BabyTimeModel> pendingModels = new ArrayList<BabyTimeModel>();
	
	/**
	 * 当前正在发布的任务
	 */
	private BabyTimeModel currentModel ;
	
	/**
	 * 是否正在发布
	 */
	private boolean publishing = false;
	
	/**
	 * 用于上传图片
	 */
	private FileRestful fileRestful;
	
	private BabyTimeRestful babyTimeRestful;

	/**
	 * Written only by compressImage. uploadImage sets it to null first, so a failed compression
	 * shows up as null rather than as the previous image's file.
	 */
	private File compressedFile;
	
	/**
	 * 公用的参数
	 */
	private Map<String, String> commonParams = new HashMap<String, String>();
	
	/**
	 * 正在上传的图片文件名称
	 */
	private String imageFileName;
	
	/**
	 * 上次上传到第几个图片
	 */
	private int imageIndex = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents without a "model" extra only reach the superclass. Each model is appended, and
		// publishNext starts it at once only if nothing else is in flight.
		if (intent != null) {
			BabyTimeModel model = (BabyTimeModel) intent
					.getSerializableExtra("model");
			if (model != null) {
				pendingModels.add(model);
				publishNext();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener registered here is removed again in onDestroy.
		fileRestful = RestApiInterfaceFactory.newInstance().createApiInterface(
				FileRestful.class);
		babyTimeRestful = RestApiInterfaceFactory.newInstance().createApiInterface(
				BabyTimeRestful.class);
		commonParams = SenBaApplication.getInstance().getCommonParams();
		BabyTimeNotifier.getInstance().addListener(this);
	}

	/**
	 * 如果不在发布中，则发布list中的下一个任务
	 */
	private void publishNext() {
		ImageLoader.getInstance(this.getApplicationContext()).clearMemoryCache();
		// While a model is in flight, new models only wait in the list. onSuccess and onFail clear
		// publishing and call this method again to move on.
		if (!publishing) {
			if (pendingModels == null || pendingModels.size() <= 0) {
				publishing = false;
				this.stopSelf();
				return;
			}
			// The head of the list is the current model. It stays in pendingModels until a publish
			// success or a failure removes it.
			currentModel = pendingModels.get(0);
			// 4: 发布中
			this.updateState(4);
			List<ImageModel> imageModels = currentModel.getImages();
			if (imageModels != null && imageModels.size() > 0) {
				// The search restarts at the first image. Images that already carry an id, for
				// example from an earlier attempt, are skipped by findNextImagePath.
				imageIndex = 0;
				String sourthFile = findNextImagePath();
				if (!TextUtils.isEmpty(sourthFile)) {
					uploadImage(sourthFile);
				} else {
					publishBabyTime();
				}
			} else {
				publishBabyTime();
			}
			publishing = true;
		}
	}
	
	/**
	 * 查找下一个需要上传的图片
	 */
	private String findNextImagePath() {
        // Returns the path of the first image at or after imageIndex whose id is empty or the text
        // "null", and moves imageIndex to it; "" means nothing is left to upload. Example: ids [a,
        // "", "null"] with imageIndex 0 return image 1's path and set imageIndex to 1.
        for (int i = imageIndex; i < currentModel.getImages().size(); i++) {
        	ImageModel imageModel = currentModel.getImages().get(i);
            if (TextUtils.isEmpty(imageModel.getId()) || imageModel.getId().equals("null")) {
            	imageIndex = i;
                return imageModel.getSdFilePath();
            }
        }
        return "";
    }
	
	/**
	 * Each state change is written by inserting the whole model and then broadcast. This service
	 * is one of the listeners, so onBabyTimeChanged also receives its own updates.
	 */
	private void updateState(int state) {
		currentModel.setState(state);
		BabyTimeModelDaoHelper helper = DaoFactory.newInstance(this.getApplicationContext())
				.createDaoHelper(BabyTimeModelDaoHelper.class);
		helper.insert(currentModel);
		notifyStateChanged();
	}
	
	@Override
	public void onSuccess(int type, BaseRestfulResultData restfulResultData) {
		if (type == UPLOAD_IMAGE_TYPE) {
			UploadImageResultData uploadImageResultData = (UploadImageResultData) restfulResultData;
			// imageIndex still points at the image just sent, because findNextImagePath moves it
			// only when it picks the next upload.
			ImageModel imageModel = currentModel.getImages().get(imageIndex);
			deleteImageCache(imageModel.getSdFilePath());
			applyUploadResult(imageModel, uploadImageResultData);
			// The uploaded image now has an id, so the next search from the same imageIndex passes
			// over it.
			uploadNextImage();
		}

		if (type == PUBLISH_TYPE) {
			// The server id is set before updateState persists the model, so the stored copy
			// carries it, and publishBabyTime sends it as "id" on a later publish.
			applyPublishResult((PublishResultData) restfulResultData);
			// 2: 发布成功
			updateState(2);
			pendingModels.remove(currentModel);
			publishing = false;
			imageIndex = 0;
			publishNext();
		}
	}
	
	private void applyUploadResult(ImageModel imageModel,
			UploadImageResultData uploadImageResultData) {
		imageModel.setId(uploadImageResultData.getImageId());
		imageModel.setPic(uploadImageResultData.getImageUrl());
		imageModel.setThumb(uploadImageResultData.getImageThumbUrl());
	}
	
	private void uploadNextImage() {
		// Once every image has an id, or the index has run past the list, the post itself is
		// published.
		if (imageIndex < currentModel.getImages().size()) {
			String imagePath = findNextImagePath();
			if (!TextUtils.isEmpty(imagePath)) {
				uploadImage(imagePath);
			} else {
				publishBabyTime();
			}
		} else {
			publishBabyTime();
		}
	}

	private void applyPublishResult(PublishResultData publishResultData) {
		currentModel.setId(publishResultData.getId());
		currentModel.setState(2);
	}
	
	/**
	 * Removes the picked source path and the compressed copy named by imageFileName in
	 * BABYTIME_DIR, both through FileUtils.deleteIfMatch.
	 */
	private void deleteImageCache(String picImagePath) {
		FileUtils.deleteIfMatch(picImagePath);
		if (!TextUtils.isEmpty(imageFileName)) {
			FileUtils.deleteIfMatch(new StringBuffer(AppConfig.BABYTIME_DIR).append(imageFileName).toString());
		}
	}

	private void notifyStateChanged() {
		BabyTimeNotifier.getInstance().notifyBabyTime(currentModel);
	}

	@Override
	public void onFail(int type, ErrorType errorType, int statusCode,
			String errorMessage) {
		// Marks the model failed, drops it and starts the next queued model, as onSuccess does.
		ToastUtils.show(this, R.string.publish_fail);
		imageIndex = 0;
		publishing = false;
		// 3: 发布失败
		updateState(3);
		pendingModels.remove(currentModel);
		publishNext();
	}

	@Override
	public void onEmpty(int type) {
		// Only the flags are reset. The model stays at the head of pendingModels and nothing is
		// started until another start intent calls publishNext.
		publishing = false;
		imageIndex = 0;
	}
	
	private void uploadImage(String pathFile) {
		if (TextUtils.isEmpty(pathFile)) {
			return;
		}
		compressedFile = null;
		compressImage(pathFile);
		// If no compressed file came out, the image is skipped and the post is published with the
		// ids gathered so far.
		if (compressedFile == null || !compressedFile.exists()) {
			publishBabyTime();
		} else {
			TypedFile file = new TypedFile("image/jpg", compressedFile);
			// 1: 已删除
			if (currentModel.getState() != 1) {
				fileRestful.uploadImage(file, 1, 1, commonParams,
						new BaseCallback<UploadImageResultData>(
								UPLOAD_IMAGE_TYPE, this));
			} else {
				Logger.info(TAG, "babytime delete");
			}
		}
	}
	
	private void compressImage(String filePath) {
		// The cache name comes from the current time in milliseconds. It is kept in imageFileName
		// so deleteImageCache can remove the copy after the upload.
		imageFileName = System.currentTimeMillis() + ".jpg";
		File targetFile = new File(filePath);
		Log.e("Oncaching", "targetFile:" + targetFile.exists()
				+ "  targetFile:" + targetFile.toString());
		if (targetFile != null && targetFile.exists()) {
			Bitmap bitmap = ImageUtils.loadSampledBitmap(filePath);
			if (bitmap != null) {
				ImageUtils.saveToCache(bitmap, imageFileName);
				compressedFile = new File(AppConfig.BABYTIME_DIR + imageFileName);
			}
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
		}
	}
	
	/**
	 * Also skipped for state 1, with the same effect that no callback follows.
	 */
	private void publishBabyTime() {
		// 1: 已删除
		if (currentModel.getState() != 1) {
			List<ImageModel> images = currentModel.getImages();
			StringBuffer imageIds = new StringBuffer();
			if (images != null && images.size() > 0) {
				int size = images.size();
				for (int i = 0; i < size; i++) {
					ImageModel image = images.get(i);
					// Ids are joined with a trailing comma: ids "a" and "b" give "a,b,". Images
					// without an id are left out.
					if (!TextUtils.isEmpty(image.getId())) {
						imageIds.append(image.getId());
						imageIds.append(",");
					}
				}
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("imageIds", imageIds.toString());
			if (!TextUtils.isEmpty(currentModel.getId())) {
				params.put("id", currentModel.getId());
			}
			params.put("text", currentModel.getText());
			params.put("permission", currentModel.getPermission());
			babyTimeRestful.publishBabyTime(params, commonParams, new BaseCallback<PublishResultData>(PUBLISH_TYPE, this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BabyTimeNotifier.getInstance().removeListener(this);
		Log.i(TAG, "PublicBabyTimeService :onDestory()");
	}

	@Override
	public void onBabyTimeChanged(BabyTimeModel model) {
		// Copies the notified state, matched by key, onto the current model and every pending one.
		// This is how a deletion made elsewhere reaches the state 1 checks in uploadImage and
		// publishBabyTime.
		if (currentModel.getKey().equals(model.getKey())) {
			currentModel.setState(model.getState());
		}
		for (BabyTimeModel activeModel : pendingModels) {
			if (activeModel.getKey().equals(model.getKey())) {
				activeModel.setState(model.getState());
			}
		}
	}

	/**
	 * The model travels as the Serializable "model" extra that onStartCommand reads back.
	 */
	public static void startPublish(Context context, BabyTimeModel model) {
		Intent intent = new Intent(context, PublishBabyTimeService.class);
		intent.putExtra("model", model);
		context.startService(intent);
	}
}
