/*
 * Wraps the Universal Image Loader singleton so callers can display, synchronously load or
 * prefetch images, with display options built by DisplayImageOptionsFactory from a drawable id
 * and, for some calls, a sample-size value. One lazily created instance keeps the first Context it
 * is given and uses it to resolve resources and compute sample sizes. Further helpers clear the
 * memory cache, shut the loader down and recycle bitmaps held by an ImageView's drawable or
 * background.
 */
package com.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.senbalib.util.SampleSizeCalculator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.senba.lib.R;

public class SenBaImageLoader {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static SenBaImageLoader mSenBaImageLoader;

    private Context mContext;



    private SenBaImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized so two threads cannot both create an instance; later calls ignore their context
     * argument and keep the first one.
     */
    public static synchronized SenBaImageLoader getInstance(Context context) {
        if (mSenBaImageLoader == null) {
            mSenBaImageLoader = new SenBaImageLoader(context);
        }

        return mSenBaImageLoader;
    }

    /**
     * Formats the resource id into the local_image_url string to build a URL, then loads it on the
     * calling thread, blocking until the bitmap is ready.
     */
    public Bitmap getResoureImage(int resource) {
        return ImageLoader.getInstance().loadImageSync(mContext.getResources().getString(R.string.local_image_url, resource + ""),
                DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.main_background));
    }

    public void loadImage(String strUrl, ImageView imageView, int resource) {
        ImageLoader.getInstance().displayImage(strUrl, imageView, DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(resource));
    }

    // The zip value is worked out by SampleSizeCalculator from the url and the two size arguments
    public void loadImageByOption(String strUrl, ImageView imageView, int drawableId, int width, int height) {
        // Delegates to the zip overload so both paths build options the same way.
        loadImageByOption(strUrl, imageView, drawableId, SampleSizeCalculator.calculateSampleSizeForFile(mContext, strUrl, width, height));
    }

    public void loadImageByOption(String strUrl, ImageView imageView, int drawableId, int zip) {

        ImageLoader.getInstance().displayImage(strUrl, imageView, DisplayImageOptionsFactory.newInstacne().createDisplayImageOptionsByZip(drawableId, zip));
    }

    public void loadImage(String strUrl, ImageView imageView, int resource, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(strUrl, imageView, DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(resource), listener);
    }

    public void loadImage(String strUrl, ImageView imageView, int resource, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        ImageLoader.getInstance().displayImage(strUrl, imageView, DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(resource), listener, progressListener);
    }

    /**
     * No ImageView is given, so the bitmap reaches the caller only through the listener.
     */
    public void loadImage(String strUrl, int resource, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(strUrl, DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(resource), listener);
    }

    public void clearCache() {
        // Clears only the memory cache; any disk cache is left untouched.
        ImageLoader.getInstance().clearMemoryCache();
    }


    public void destory() {
        // Acts on the library's shared ImageLoader, so it affects every caller of
        // ImageLoader.getInstance(), not just this wrapper.
        ImageLoader.getInstance().destroy();
    }


    public void recycleImageViewBitMap(ImageView imageView) {
        // The instanceof check also rejects a null drawable, and drawables of other types are left
        // alone.
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            rceycleBitmapDrawable((BitmapDrawable) imageView.getDrawable());
        }
    }

    public void rceycleBitmapDrawable(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            rceycleBitmap(bitmapDrawable.getBitmap());
        }
    }

    public void rceycleBitmap(Bitmap bitmap) {
        // The isRecycled check means a bitmap recycled earlier is not recycled a second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // Requests garbage collection on every call, even when nothing was recycled.
        System.gc();
    }

    public void recycleBackgroundBitMap(ImageView imageView) {
        // Same as recycleImageViewBitMap, but for the view's background instead of its foreground
        // drawable.
        if (imageView != null && imageView.getBackground() instanceof BitmapDrawable) {
            rceycleBitmapDrawable((BitmapDrawable) imageView.getBackground());
        }
    }
}
