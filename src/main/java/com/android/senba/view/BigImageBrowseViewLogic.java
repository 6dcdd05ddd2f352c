/*
 * Builds one page of a full-size image viewer around a GestureImageView and a ProgressImageView
 * inflated from one layout. loadAndShowImage asks SenBaImageLoader for the stored URL at most
 * once. While the download runs, the progress view stands in for the image and fills from the
 * progress callbacks. On success the two views swap back; on failure the progress view shows its
 * error state and becomes a tap-to-retry button. Drag and click queries and listeners pass
 * straight through to the GestureImageView.
 */
package com.android.senba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.senba.R;
import com.android.senba.utils.SenBaImageLoader;
import com.android.senbalib.view.scaleimageview.DragToBoundaryListener;
import com.android.senbalib.view.scaleimageview.GestureImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 图片滑动布局
 *
 */
public class BigImageBrowseViewLogic {
    /** 上下文 */
    private Context mContext = null;
    /** 主视图 */
    private View mView = null;
    /** 大图 */
    private GestureImageView mImageView = null;
    /** 进度view */
    private ProgressImageView mProgressImageView = null;
    /** 是否已经加载 */
    private boolean mIsLoaded = false;
    /** 大图Url */
    private String mBigImageUrl = null;

    /**
     * 图片滑动布局
     *
     * @param context 上下文
     * @param bigImageUrl Big image url.
     */
    public BigImageBrowseViewLogic(Context context, String bigImageUrl) {
        mBigImageUrl = bigImageUrl;
        init(context);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        mContext = context;
        // Inflated with a null parent, so the root element's layout_ attributes are ignored and
        // the caller must attach the view returned by getView.
        mView = LayoutInflater.from(context).inflate(R.layout.big_image_browse_layout, null);
        mImageView =
                (GestureImageView) mView.findViewById(R.id.big_image_browse_gestureimageview);
        mProgressImageView =
                (ProgressImageView) mView.findViewById(R.id.big_image_browse_progress_view);

        // These replace the bottom and top bitmaps that ProgressImageView loads in its own
        // constructor, while its error bitmap stays the default; setBottomBitmap also resets the
        // size that view measures to.
        mProgressImageView.setTopBitmap(SenBaImageLoader.getInstance(
                mContext.getApplicationContext()).getResoureImage(R.drawable.progress_view_top));
        mProgressImageView.setBottomBitmap(SenBaImageLoader.getInstance(
                mContext.getApplicationContext()).getResoureImage(R.drawable.progress_view_bottom));
    }

    /**
     * 获取主视图
     *
     * @return 主视图
     */
    public View getView() {
        return mView;
    }

    /**
     * 设置图片点击事件
     *
     * @param clickListener 事件监听
     */
    public void setGestureImageViewClickListener(View.OnClickListener clickListener) {
        mImageView.setOnClickListener(clickListener);
    }

    /**
     * 设置ImageView 滑动到边界事件监听
     *
     * @param dragToBoundaryListener 监听器
     */
    public void setDragToBoundaryListener(DragToBoundaryListener dragToBoundaryListener) {
        mImageView.setDragToBoundaryListener(dragToBoundaryListener);
    }

    /**
     * 图片是否可以横向滑动.
     *
     * @return True:可以 False:不可以
     */
    public boolean isCanDragX() {
        return mImageView.isCanDragX();
    }

    /**
     * 图片是否可以竖向滑动.
     *
     * @return True:可以 False:不可以
     */
    public boolean isCanDragY() {
        return mImageView.isCanDragY();
    }

    /**
     * 加载并显示图片.
     */
    public void loadAndShowImage() {
        // Stops a second download when the page is shown again. The flag is set only once a load
        // is requested, so an empty URL leaves it false and each call checks again.
        if (!mIsLoaded) {
            reloadImageView();
        }
    }

    /**
     * 获取图片URL.
     *
     * @return 图片URL
     */
    public String getBigImageUrl() {
        return mBigImageUrl;
    }

    /**
     * 重新加载imageview.
     */
    private void reloadImageView() {
        // An empty or null URL starts nothing, and no listener ever fires.
        if (!TextUtils.isEmpty(mBigImageUrl)) {
            SenBaImageLoader.getInstance(mContext.getApplicationContext()).loadImage(mBigImageUrl,
                    mImageView, R.drawable.video_bg_default, new ImageLoadingListener(),
                    new ImageProgressListener());
            mIsLoaded = true;
        }
    }

    /**
     * 加载进度条事件监听器.
     *
     */
    private class ImageProgressListener implements ImageLoadingProgressListener {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // The float division keeps the fraction from truncating to 0: current 512 of total
            // 2048 gives 0.25 * 100 = 25. A total of 0 gives NaN or infinity, which the cast turns
            // into 0 or Integer.MAX_VALUE; setProgress then clamps that to 0..100.
            int progress = (int) (current / (float) total * 100);
            mProgressImageView.setProgress(progress);
        }
    }

    /**
     * 图片加载监听器.
     *
     */
    private class ImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mProgressImageView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Switches the progress view to its error bitmap and turns it into a retry button.
            mProgressImageView.showError(true);
            mProgressImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is removed first so further taps during the retry start
                    // nothing; a new one is set only if that retry fails again.
                    mProgressImageView.setOnClickListener(null);
                    mProgressImageView.showError(false);
                    // Retries directly with fresh listeners rather than through reloadImageView,
                    // so mIsLoaded stays true and loadAndShowImage will not start another load.
                    SenBaImageLoader.getInstance(mContext.getApplicationContext()).loadImage(
                            mBigImageUrl, mImageView, R.drawable.video_bg_default,
                            new ImageLoadingListener(), new ImageProgressListener());
                }
            });
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Hiding the progress view also runs its setVisibility override, which passes its
            // bitmaps to the loader's rceycleBitmap.
            mProgressImageView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }

        /**
         * A cancelled load changes nothing: the progress view stays visible and the image stays
         * hidden.
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
