/*
 * Process-wide helper that loads resource bitmaps through BitmapLruCache, forwards URL loads to
 * Universal Image Loader with options built by DisplayImageOptionsFactory, and frees bitmap
 * memory. Resource bitmaps are cached by resource id, URL images use the library's own caches, and
 * clearCache empties both. The recycle helpers free the bitmap behind an ImageView's image or
 * background and then request a garbage collection.
 */
package com.android.senba.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.senba.util.BitmapLruCache;
import com.android.senba.util.Logger;
import com.custom.DisplayImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 下载图片的一些逻辑
 */
public class SenBaImageLoader {
    private static SenBaImageLoader mSenBaImageLoader;
    private Context mContext;
    private SenBaImageLoader(Context context){
        mContext = context;
    }
    /**
     * Only the Context from the first call is kept and used for resources and the cache.
     */
    public static synchronized SenBaImageLoader getInstance(Context context){
        if(mSenBaImageLoader==null){
            mSenBaImageLoader = new SenBaImageLoader(context);
        }
        return mSenBaImageLoader;
    }
    public Bitmap getResoureImage(int reseouceId){
        Bitmap bitmap = BitmapLruCache.getInstance(mContext).getBitmap(reseouceId);
        // A recycled cached bitmap counts as a miss. On any miss the whole cache is emptied before
        // decoding, so every other cached resource bitmap is dropped and memory is freed for the
        // decode.
        if(bitmap==null||bitmap.isRecycled()){
            BitmapLruCache.getInstance(mContext).clearCache();
            try{
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), reseouceId);
                if(bitmap!=null){
                    BitmapLruCache.getInstance(mContext).putBitmap(reseouceId,bitmap);
                }
            }catch(OutOfMemoryError error){
                // On OutOfMemoryError nothing is cached and the method returns whatever the cache
                // lookup gave, so callers must check for null and for isRecycled.
                Logger.error("OutOfMemoryError","OutOfMemoryError");
            }
        }
        return bitmap;
    }
    public void loadImage(String url, ImageView imageView, int defaultReseouce) {
        ImageLoader.getInstance().displayImage(url, imageView,
                DisplayImageOptionsFactory.newInstacne()
                        .createDisplayImageOptions(defaultReseouce));
    }

    public void loadImageByOption(String url,ImageView imageView,int defaultReseouce){
        ImageLoader.getInstance().displayImage(url, imageView,
                DisplayImageOptionsFactory.newInstacne()
                        .createDisplayImageOptionsByZip(defaultReseouce));
    }

    public void loadImage(String url, ImageView imageView, int defaultReseouce,
                          ImageLoadingListener imageLoadingListener) {
        ImageLoader.getInstance().displayImage(url, imageView,
                DisplayImageOptionsFactory.newInstacne()
                        .createDisplayImageOptions(defaultReseouce),
                imageLoadingListener);
    }

    public void loadImage(String url, ImageView imageView, int defaultReseouce,
                          ImageLoadingListener imageLoadingListener,
                          ImageLoadingProgressListener imageLoadingProgressListener) {
        ImageLoader.getInstance().displayImage(url, imageView,
                DisplayImageOptionsFactory.newInstacne()
                        .createDisplayImageOptions(defaultReseouce),
                imageLoadingListener, imageLoadingProgressListener);
    }

    /**
     * Empties the library's memory cache and the resource cache. Disk caches are not touched here.
     */
    public void clearCache(){
        ImageLoader.getInstance().clearMemoryCache();
        BitmapLruCache.getInstance(mContext).clearCache();
    }

    public void destory() {
        ImageLoader.getInstance().destroy();
    }
    // 回收ImageView的bitMap
    public void recycleImageViewBitMap(ImageView view){
        if(view!=null&& view.getDrawable() instanceof BitmapDrawable){
            BitmapDrawable bd = (BitmapDrawable)view.getDrawable();
            rceycleBitmapDrawable(bd);
        }
    }
    public void rceycleBitmapDrawable(BitmapDrawable bd){
        if(bd!=null){
            Bitmap b =bd.getBitmap();
            rceycleBitmap(b);
        }
    }
    public void rceycleBitmap(Bitmap bitmap){
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        // The garbage-collection request runs even when the bitmap was null or already recycled.
        System.gc();
    }
    public void  recycleBackgroundBitMap(ImageView view){
        if(view!=null&& view.getBackground() instanceof BitmapDrawable){
            BitmapDrawable bd = (BitmapDrawable)view.getBackground();
            rceycleBitmapDrawable(bd);
        }
    }
}
