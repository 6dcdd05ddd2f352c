/*
 * Shows one image whose path arrives in the imageURL extra, formatted through the sd_image_url
 * string before loading. editImageClick opens an editor that writes to a new millisecond-stamped
 * jpg under BABYTIME_DIR, and a returned path replaces the shown image. onBack sets RESULT_OK with
 * KEY_IMAGE_URL carrying the current path; deleting sends an empty value and saving sends the
 * current one, while onBackClick finishes without setting a result.
 */
package com.android.senba.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.senba.R;
import com.android.senba.config.AppConfig;
import com.android.senba.util.ImageEditUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 预览图片页面
 */

public class ImagePreviewActivity extends BaseActivity {
	public static final int REQUEST_EDIT_IMAGE = 101;
	public static final String KEY_IMAGE_URL = "imageURL";
	/** 图片容器 */
	private SimpleDraweeView imageView;

	private String imageUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_priview;
	}

	@Override
	protected void initContent() {
		imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);

		if (TextUtils.isEmpty(imageUrl)) {
			finish();
		}

		imageView = (SimpleDraweeView) findViewById(R.id.iv_image);
		loadImage(getResources().getString(R.string.sd_image_url,imageUrl), imageView, R.drawable.default_icon);
	}

	public void editImageClick(View view) {
		ImageEditUtil.startImageEdit(this, imageUrl, AppConfig.BABYTIME_DIR + System.currentTimeMillis() + ".jpg", null);
	}

	public void deleteImageClick(View view) {
		imageUrl = "";
		onBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == 100){
			// The editor reports the saved file under save_file_path; that path becomes the value
			// later returned by onBack.
			imageUrl = data.getStringExtra("save_file_path");
			loadImage(getResources().getString(R.string.sd_image_url, imageUrl), imageView, R.drawable.default_icon);
		}
	}

	@Override
	public void onBack() {
		Intent intent = new Intent();
		intent.putExtra(KEY_IMAGE_URL, imageUrl);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onBackClick(View view) {
		finish();
	}

	public void savaOnClick(View view) {
		onBack();
	}

}
