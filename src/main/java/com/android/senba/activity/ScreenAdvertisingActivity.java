/*
 * Full-screen launch ad for the BannerModel passed in EXTRA_MODEL, drawn from the image file
 * already cached for its picture. A missing file sends the user straight home. Otherwise the ad
 * stays 2 s before HomeActivity opens, the skip button goes home at once, and tapping the ad opens
 * its URL in WebViewActivity and closes this screen. Every key press is consumed, so only these
 * paths leave.
 */
package com.android.senba.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.model.BannerModel;
import com.android.senbalib.image.ImageLoader;

import java.io.File;

/**
 * 启动广告页面
 */

public class ScreenAdvertisingActivity extends BaseActivity {
    public static final String EXTRA_MODEL="model";

    private static final Handler handler = new Handler();
    private BannerModel banner;
    private ImageView adImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_advertising;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉Activity上面的状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initContent() {
        setSwipeBackEnabled(false);

        banner=(BannerModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        File file = ImageLoader.getInstance(this).getCachedImageFile(banner.getPic());
        // The cached file may have been evicted since LoadingActivity checked it, so home is the
        // fallback.
        if (file == null || !file.exists()) {
            HomeActivity.start2(this);
            return;
        }

        FrameLayout adContainer=(FrameLayout) findViewById(R.id.layout_screen);
        adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        adImage = (ImageView) findViewById(R.id.iv_loading);
        adImage.setImageBitmap(ImageLoader.getInstance(this).decodeBitmapFile(file));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // start2 finishes this activity, so after a skip tap the delayed task finds it
                // finishing and does not open a second HomeActivity.
                if(!isFinishing()){
                    HomeActivity.start2(ScreenAdvertisingActivity.this);
                }
            }
        }, 2000);
    }

    public void onSkipClick(View view){
        HomeActivity.start2(ScreenAdvertisingActivity.this);
    }
    public void onAdClick(View view){
        // A banner without a URL makes the tap do nothing.
        if (!TextUtils.isEmpty(banner.getUrl())) {
            WebViewActivity.start(this, banner);
            onBack();
        }
    }


    private void releaseAdImage(){
        if(adImage!=null){
            ImageLoader.getInstance(getApplicationContext()).recycleDrawable((BitmapDrawable) adImage.getBackground());
        }
    }

    /**
     * 屏蔽物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onBack() {
        // After base back handling, recycles the ad view's background bitmap and drops the
        // reference.
        super.onBack();
        releaseAdImage();
        adImage = null;
    }
}
