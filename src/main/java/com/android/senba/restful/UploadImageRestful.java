/*
 * Uploads a single image. The local file is decoded with ImageUtils.loadSampledBitmap and saved as
 * a new JPEG named by timestamp under AppConfig.BABYTIME_DIR. That copy is then sent through
 * FileRestful with the module id given at construction. The current model and the compressed file
 * name are held in fields, so one upload must finish through the success or fail callback before
 * the next starts. On success the model gains the server id, picture URL and thumbnail URL, the
 * original and compressed paths go to FileUtils.deleteIfMatch, and the listener is told; a failed
 * request or a failed compression reports uploadImageFail.
 */
package com.android.senba.restful;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.config.AppConfig;
import com.android.senba.model.ImageModel;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.UploadImageResultData;
import com.android.senba.util.FileUtils;
import com.android.senba.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.mime.TypedFile;

/**
 * @ClassName: UploadImageRestful
 */
public class UploadImageRestful implements RestfulResultCallback {

	private static final String TAG = UploadImageRestful.class.getName();

	public interface UploadImageResult {

		void uploadImageSuccess(ImageModel imageModel);

		void uploadImageFail();
	}

	private FileRestful mFileRestful;

	private Map<String, String> mBaseOption = new HashMap<String, String>();

	private Context mContext;

	private UploadImageResult mUploadImageResult;

	private ImageModel mUploadImageModel;

	private String mCompressBitmapName;

	private File mTargetFile;

	private int modelId;

	public UploadImageRestful(Context context, int modelId, UploadImageResult uploadImageResult) {
		mContext = context;
		mFileRestful = RestApiInterfaceFactory.newInstance().createApiInterface(FileRestful.class);
		mBaseOption = SenBaApplication.getInstance().getCommonParams();
		mUploadImageResult = uploadImageResult;
		this.modelId = modelId;
	}

	/**
	 * Compresses the model's local image and uploads the compressed copy.
	 * 
	 * @param model
	 */
	public void uploadImages(ImageModel model) {
		// Nothing is sent and no callback fires when the model is null or has no path; when
		// compression produced no file, the fail callback fires.
		if (model != null) {
			mUploadImageModel = model;
			String path = model.getSdFilePath();
			if (!TextUtils.isEmpty(path)) {
				// Cleared first so that a file left from an earlier upload is never sent when this
				// compression produces nothing.
				mTargetFile = null;
				compressBitmap(path);
				if (mTargetFile != null && mTargetFile.exists()) {
					TypedFile typedImage = new TypedFile("image/jpg", mTargetFile);
					// Upload type 1 and modelId are sent with the file; the response comes back to
					// this object's onSuccess or onFail.
					mFileRestful.uploadImage(typedImage, 1, modelId, mBaseOption, new BaseCallback<UploadImageResultData>(this));
				} else if (mUploadImageResult != null) {
					mUploadImageResult.uploadImageFail();
				}
			}
		}
	}

	/**
	 * @param path
	 */
	private void compressBitmap(String path) {
		// A millisecond timestamp names each compressed copy, so successive uploads normally write
		// distinct files.
		mCompressBitmapName = System.currentTimeMillis() + ".jpg";
		File targetFile = new File(path);
		Log.e(TAG, "targetFile:" + targetFile.exists() + "  targetFile:" + targetFile.toString());
		if (targetFile != null && targetFile.exists()) {
			Bitmap bitmap = ImageUtils.loadSampledBitmap(path);
			if (bitmap != null) {
				ImageUtils.saveToCache(bitmap, mCompressBitmapName);
				mTargetFile = new File(AppConfig.BABYTIME_DIR + mCompressBitmapName);
			}
			// The bitmap is recycled once it is saved, which frees its pixel memory before the
			// upload starts; mTargetFile stays null if decoding failed.
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
		}
	}

	@Override
	public void onSuccess(int requestType, BaseRestfulResultData restfulResultData) {
		UploadImageResultData resultData = (UploadImageResultData) restfulResultData;
		// Both the original path and the compressed copy are passed for deletion before the
		// model's fields are overwritten and the listener continues.
		deleteTempFile(mUploadImageModel.getSdFilePath());
		updateImageModelByUploadSuccess(mUploadImageModel, resultData);
		if (mUploadImageResult != null) {
			mUploadImageResult.uploadImageSuccess(mUploadImageModel);
		}
	}

	/**
	 * @param imageModel
	 * @param resultData
	 */
	private void updateImageModelByUploadSuccess(ImageModel imageModel, UploadImageResultData resultData) {
		imageModel.setId(resultData.getImageId());
		imageModel.setPic(resultData.getImageUrl());
		imageModel.setThumb(resultData.getImageThumbUrl());
	}

	private void deleteTempFile(String path) {
		FileUtils.deleteIfMatch(path);
		if (!TextUtils.isEmpty(mCompressBitmapName)) {
			FileUtils.deleteIfMatch(new StringBuffer(AppConfig.BABYTIME_DIR).append(mCompressBitmapName).toString());
		}

	}

	@Override
	public void onFail(int requestType, ErrorType errorType, int errorCode, String errorMsg) {
		if (mUploadImageResult != null) {
			mUploadImageResult.uploadImageFail();
		}
	}

	@Override
	public void onEmpty(int requestType) {
	}

}
