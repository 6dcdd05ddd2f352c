/*
 * Wraps Fresco for showing, saving and releasing images. The display overloads fill in the default
 * placeholder and error drawables, or one drawable for both, then converge on the five-argument
 * display. That method builds an ImageRequest, sets the hierarchy's placeholder and failure images
 * and attaches a controller that reuses the view's old one. Other methods decode bitmaps with
 * BitmapFactory, recycle bitmaps held by ImageViews, clear Fresco's memory caches, save a fetched
 * image as a PNG under DCIM/Camera and look up a URI's file in the main disk cache. The single
 * instance keeps the first Context given.
 */
package com.android.senbalib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.senba.lib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader {

    private Context context;
    private static ImageLoader instance;
    /**
     * These are the defaults used by the overloads that take no drawable id, and by
     * displayWithRequestOptions for a null uri.
     */
    private static int placeholderResId = R.drawable.main_background;
    private static int errorResId = R.drawable.main_background;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private ImageLoader(Context context) {
        this.context = context;
    }

    public void display(GenericDraweeView draweeView, @Nullable String uri) {
        display(draweeView, uri, placeholderResId, errorResId, null);
    }

    /**
     * @param downsamplingOptions 缩放参数
     */
    public void display(GenericDraweeView draweeView, @Nullable String uri, ResizeOptions downsamplingOptions) {
        display(draweeView, uri, placeholderResId, errorResId, downsamplingOptions);
    }

    /**
     * @param resId       占位图和失败图的id
     */
    public void display(GenericDraweeView draweeView, @Nullable String uri, int resId) {
        display(draweeView, uri, resId, resId, null);
    }

    public void display(GenericDraweeView draweeView, @Nullable String uri, int resId, ResizeOptions downsamplingOptions) {
        display(draweeView, uri, resId, resId, downsamplingOptions);
    }

    public void display(GenericDraweeView draweeView, @Nullable String uri, int placeholderResId, int errorResId, ResizeOptions downsamplingOptions) {
        // TextUtils.isEmpty covers both null and "", so either case shows the error drawable
        // without touching the controller.
        if (TextUtils.isEmpty(uri)) {
            //处理uri为空的情况
            draweeView.setImageResource(errorResId);
        } else {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
            // Network URIs get progressive rendering and never receive downsamplingOptions. Resize
            // options apply only to other URIs, and only when non-null.
            if (UriUtil.isNetworkUri(Uri.parse(uri))) {
                builder.setProgressiveRenderingEnabled(true);
            } else if (downsamplingOptions != null) {
                builder.setResizeOptions(downsamplingOptions);
            }
            GenericDraweeHierarchy hierarchy = configureHierarchy(draweeView, placeholderResId, errorResId);
            // setImageRequest is applied after buildController's setUri, so the request that
            // carries the progressive or resize settings is the one loaded.
            DraweeController controller = buildController(draweeView, uri).setImageRequest(builder.build()).build();
            controller.setHierarchy(hierarchy);
            draweeView.setController(controller);
        }
    }

    /**
     * A null uri shows the error image; there is no empty-uri check here, unlike display().
     */
    public void displayWithRequestOptions(GenericDraweeView draweeView, @Nullable String uri, ResizeOptions downsamplingOptions, com.facebook.imagepipeline.request.Postprocessor requestOptions) {
        if (uri == null) {
            draweeView.setImageResource(errorResId);
            return;
        }
        // Unlike display, resize options apply here to any URI and a postprocessor is attached.
        // The view's placeholder and failure images are left as they are.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setPostprocessor(requestOptions)
                .setResizeOptions(downsamplingOptions)
                .build();
        draweeView.setController(
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(draweeView.getController())
                        .build());
    }

    private GenericDraweeHierarchy configureHierarchy(GenericDraweeView draweeView, int placeholderResId, int errorResId) {
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // A view without a hierarchy gets a default one, built from the context's resources,
        // before the images are set.
        if (hierarchy == null) {
            //原来没有填充图片
            GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
            hierarchy = hierarchyBuilder.build();
        }
        //设置占位图
        hierarchy.setPlaceholderImage(placeholderResId);
        //失败图
        hierarchy.setFailureImage(context.getResources().getDrawable(errorResId));
        return hierarchy;
    }

    /**
     * Passing the view's current controller lets Fresco reuse it instead of allocating a new one.
     */
    private PipelineDraweeControllerBuilder buildController(GenericDraweeView view, String uri) {
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(view.getController());

        return controller;
    }

    public ResizeOptions createResizeOptions(int width, int height) {
        return new ResizeOptions(width, height);
    }

    public Bitmap loadBitmapResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap;
    }

    public Bitmap decodeBitmapFile(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds false, the whole bitmap is decoded at full size. decodeFile
        // returns null if the file cannot be decoded.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    public void recycleImageViewBitmap(ImageView imageView) {
        // Only BitmapDrawable contents are recycled. Any other drawable, or a null view, is
        // ignored.
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            recycleDrawable(bitmapDrawable);
        }
    }

    public void recycleDrawable(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            recycleBitmap(bitmapDrawable.getBitmap());
        }
    }

    public void recycleBitmap(Bitmap bitmap) {
        // Null or already-recycled bitmaps are skipped, yet System.gc() is requested on every
        // call. Drawing a recycled bitmap throws, so the view must not keep showing it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
    }

    public void recycleBackgroundBitmap(ImageView imageView) {
        // Works like recycleImageViewBitmap, but on the view's background drawable.
        if (imageView != null && imageView.getBackground() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getBackground();
            recycleDrawable(drawable);
        }
    }

    /**
     * 清除缓存
     */
    public void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * 保存图片
     */
    public void saveImage(final Context context, final String url) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // fetchDecodedImage is asynchronous, so saveImage returns before the save finishes. The
        // subscriber runs on the UI thread through UiThreadImmediateExecutorService, which lets it
        // show Toasts directly.
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Success needs a non-null bitmap and a true result from writePngToFile. The file
                // name is guessed from the URL, for example photo.jpg for a URL ending in
                // /photo.jpg.
                boolean result = bitmap != null && writePngToFile(bitmap, URLUtil.guessFileName(url, null, null));
                Toast.makeText(context, result ? "图片保存成功" : "图片保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private boolean writePngToFile(Bitmap bitmap, String fileName) {
        File savedImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", fileName);
        // An existing file of the same name is deleted first, so saving twice from the same URL
        // overwrites it.
        if (savedImage.exists()) {
            savedImage.delete();
        }
        boolean result = false;
        try {
            FileOutputStream out = new FileOutputStream(savedImage);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // This is reached only if writing, flushing and closing threw nothing. A target that
            // cannot be opened lands in the FileNotFoundException branch and returns false without
            // logging.
            result = true;
        } catch (FileNotFoundException e) {
        }
        //可能会抛出IOException
        catch (IOException e) {
            Log.e("e", e.toString() + "");
        }
        return result;
    }

    /**
     * 获取存在缓存中的图片
     */
    public File getCachedImageFile(String uri) {
        // The key is the raw URI string, so a file is found only if it was cached under an
        // identical key. Null means there is no cached entry.
        SimpleCacheKey cacheKey = new SimpleCacheKey(uri);
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainDiskStorageCache().getResource(cacheKey);
        if (resource == null) {
            return null;
        } else {
            return resource.getFile();
        }
    }
}
