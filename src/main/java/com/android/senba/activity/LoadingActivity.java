/*
 * Splash screen: it runs fullscreen, requests user permissions when logged in, starts a data sync,
 * then picks one delayed route. The guide flag sends the user to GuideActivity after 2 s, a
 * logged-in user goes home or to a full-screen ad after 1 s, and anyone else goes to login after 2
 * s. Each route ends this screen through onBack, which recycles the loading background bitmap.
 * JPush is told about resume and pause.
 */
package com.android.senba.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.senba.R;
import com.android.senba.activity.usercenter.Login2Activity;
import com.android.senba.database.helper.BannerModelDaoHelper;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.DataSyncManager;
import com.android.senba.model.BannerModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.UserCenterRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senbalib.image.ImageLoader;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

/**
 * 启动页面
 */

public class LoadingActivity extends BaseActivity {

    private static final Handler handler = new Handler();

    /**
     * Tags the permission request so onSuccess can recognise its response.
     */
    private static int requestCode = 1;

    private ImageView loadingImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉Activity上面的状态栏
        getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is set before the base onCreate runs, so the window is already
        // fullscreen when the base builds the screen.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        initUserData();
        // The guide flag is checked first and wins over login state.
        if (AppPreferences.getFlag(this,"guideStart")){
            goToGuide();
        }else if (UserInfoModel.isLogin(this)){
            goToHome();
        }else {
            goToLogin();
        }
    }

    private void goToGuide(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoadingActivity.this,GuideActivity.class);
                startActivity(intent);
                onBack();
            }
        }, 2000);
    }

    private void goToHome(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login is checked again when the delayed task fires; a user no longer logged in
                // goes home directly and never sees an ad.
                if (!UserInfoModel.isLogin(LoadingActivity.this)) {
                    HomeActivity.start2(LoadingActivity.this);
                } else {
                    BannerModel adBanner=getLatestBanner();
                    if (prepareAd(adBanner)) {
                        showAd(adBanner);
                    } else {
                        HomeActivity.start2(LoadingActivity.this);
                    }
                }
            }
        },1000);
    }

    private void showAd(BannerModel adBanner) {
        Intent intent=new Intent(this, ScreenAdvertisingActivity.class);
        intent.putExtra(ScreenAdvertisingActivity.EXTRA_MODEL,adBanner);
        startActivity(intent);
        onBack();
    }


    /**
     * Returns true only when the banner has a picture, a positive end time still in the future
     * (seconds: currentTimeMillis / 1000) and a cached image file that exists. With endTime 1000,
     * now 999 shows the ad and now 1000 does not, and endTime 0 never does. When true it also asks
     * Fresco to prefetch the picture into its disk cache.
     */
    private boolean prepareAd(BannerModel adBanner) {
        boolean shouldShow=false;
        if (adBanner != null && !TextUtils.isEmpty(adBanner.getPic())) {
            long endTime = adBanner.getEndTime();
            File file = ImageLoader.getInstance(this).getCachedImageFile(adBanner.getPic());
            if (file != null) {
                long currentTime = System.currentTimeMillis() / 1000;
                if (endTime > 0 && currentTime < endTime) {
                    if (file.exists()) {
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adBanner.getPic())).build();
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(request, null);
                        shouldShow=true;
                    }
                }
            }
        }
        return shouldShow;
    }

    private BannerModel getLatestBanner(){
        BannerModel bannerModel=null;
        // Takes the first banner returned for type 2, or null when the list is null or empty.
        List<BannerModel> bannerModelList=BannerModelDaoHelper.newInstance(this).getBannerModels(2);
        if(bannerModelList!=null && bannerModelList.size()!=0){
            bannerModel=bannerModelList.get(0);
        }
        return bannerModel;
    }

    private void goToLogin(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(LoadingActivity.this,Login2Activity.class);
                startActivity(intent);
                onBack();
            }
        },2000);
    }

    private void initUserData() {
        if (UserInfoModel.isLogin(this)) {
            // Only logged-in users fetch permissions; the result arrives asynchronously through
            // onSuccess and routing does not wait for it.
            createApi(UserCenterRestful.class).getUserPermission(getRequestParams(), new BaseCallback<UserInfoResultData>(requestCode,this));
        }
        // The sync starts whether or not the user is logged in.
        DataSyncManager.getInstance().syncAllData(getApplicationContext());
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData result) {
        // Other request codes are ignored; a non-null result is saved into preferences.
        if (requestCode == LoadingActivity.requestCode) {
            UserInfoResultData userInfoResultData = (UserInfoResultData) result;
            if (userInfoResultData != null) {
                AppPreferences.saveUserInfo(this, userInfoResultData);
            }
        }
    }

    /**
     * Failures and empty results are ignored, so routing proceeds unchanged.
     */
    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType type, int status, String message) {
    }

    @Override
    public void onEmpty(int requestCode) {
    }

    /**
     * 关闭页面时销毁图片bitMap,减少内存消耗
     */
    private void releaseImage() {
        // Recycles the bitmap behind the view's background to free memory when the screen closes.
        if(loadingImage != null){
            ImageLoader.getInstance(getApplicationContext()).recycleDrawable((BitmapDrawable)loadingImage.getBackground());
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
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    @Override
    protected void onBack() {
        // Runs the base back handling first, then frees the loading bitmap and drops the
        // reference.
        super.onBack();
        releaseImage();
        loadingImage = null;
    }

}
