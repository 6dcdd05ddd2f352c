/*
 * Publishes a fans-club thread in two phases. The thread's images are uploaded one at a time
 * through UploadImageRestful, and each finished upload rewrites that image's local path in the
 * content into an [img]id[/img] tag. The rewritten content is posted only after the last image.
 * Image outcomes are posted on the EventBus as a ThreadHolder carrying the upload percentage and a
 * status code, and the final publish result goes to the caller's RestfulResultCallback. Setting
 * the cancel flag stops the chain after the current upload.
 */
package com.android.senba.restful;

import android.content.Context;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.event.ThreadHolder;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.PublishResultData;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishFansClubThreadRestful implements UploadImageRestful.UploadImageResult {

	private Map<String, String> mBaseOption = new HashMap<String, String>();

	private RestfulResultCallback mRestfulResultCallback;

	public static final String IMG_BGIN = "[img]";

	public static final String IMG_END = "[/img]";

	private List<ImageModel> mList;

	private ThreadModel mThreadModel;

	/**
	 * Index of the image being uploaded; it also counts finished uploads for the progress figure.
	 */
	private int mUploadImageIndex = 0;

	private boolean mCancelPublish = false;

	private UploadImageRestful mUploadImageRestful;

	public PublishFansClubThreadRestful(Context appContext, RestfulResultCallback callback) {
		mRestfulResultCallback = callback;
		mBaseOption = SenBaApplication.getInstance().getCommonParams();
		mUploadImageRestful = new UploadImageRestful(appContext.getApplicationContext(), 2, this);
	}

	/**
	 * Uploads the thread's images one by one, then publishes the content.
	 */
	public void publishThead(ThreadModel threadModel) {
		mUploadImageIndex = 0;
		mCancelPublish = false;
		mThreadModel = threadModel;
		mPublishThreadEvent = new ThreadHolder(threadModel);
		mList = threadModel.getImages();
		if (mList != null && mList.size() > 0) {
			uploadImage();
		} else {
			publishContent();
		}
	}

	public void setCancelPublish(boolean flag) {
		this.mCancelPublish = flag;
	}

	private void uploadImage() {
		mUploadImageRestful.uploadImages(mList.get(mUploadImageIndex));
	}

	@Override
	public void uploadImageSuccess(ImageModel imageModel) {
		String content = mThreadModel.getContent();
		// Example: content "hello /sdcard/a.jpg" with image id 42 becomes "hello [img]42[/img]";
		// the path must appear verbatim in the content for the replace to change anything.
		mThreadModel.setContent(content.replace(imageModel.getSdFilePath(), PublishFansClubThreadRestful.IMG_BGIN
				+ imageModel.getId() + PublishFansClubThreadRestful.IMG_END));
		mUploadImageIndex++;
		notifyPublishProgress(1);
		if (!mCancelPublish) { // 没有取消这条动态发布
			if (mUploadImageIndex < mList.size()) {
				uploadImage();
			} else {
				publishContent();
			}
		}

	}

	private ThreadHolder mPublishThreadEvent;

	/*
	 * 通知发布结果的时候更新eventbus的信息
	 */
	private void notifyPublishProgress(int what) {
		mPublishThreadEvent.setThreadType(getProgress());
		mPublishThreadEvent.setThreadStatus(what);
		EventBus.getDefault().post(mPublishThreadEvent);
	}

	private int getProgress() {
		// Floors the share of finished uploads as a percentage; with 2 of 3 done, 2/3*100 = 66.67
		// gives 66.
		return (int) Math.floor(((float) mUploadImageIndex / mList.size()) * 100);
	}

	private void publishContent() {
		RestApiInterfaceFactory.newInstance().createApiInterface(FansClubTheadRestful.class)
				.publishThreadWithClubId(mThreadModel.getClubId(), mThreadModel.getContent(), mThreadModel.getSubject(), null, mBaseOption,
						new BaseCallback<PublishResultData>(mRestfulResultCallback));

	}

	@Override
	public void uploadImageFail() {
		if (mRestfulResultCallback != null) {
			// Status 3 is posted to the EventBus after the caller is told of the failure, and the
			// remaining images are not uploaded.
			mRestfulResultCallback.onFail(1, RestfulResultCallback.ErrorType.EROOR_DATA, 1, "");
			notifyPublishProgress(3);
		}

	}
}
