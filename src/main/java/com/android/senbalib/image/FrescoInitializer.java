/*
 * Sets up Fresco once per process. getInstance creates a single instance that keeps the first
 * Application passed and creates the cache directory. initialize builds an image pipeline config
 * with a 60 MB main disk cache under external storage, downsampling and verbose logging, then
 * starts Fresco with it. ImageLoader's calls into Fresco rely on initialize having run.
 */
package com.android.senbalib.image;

import android.app.Application;
import android.os.Environment;

import com.android.senbalib.config.CachePaths;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class FrescoInitializer {

    //设置缓存最大60M
    private static final int MAX_DISK_CACHE_SIZE = 60 * 1024 * 1024;

    private static FrescoInitializer instance;
    private Application application;

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static synchronized FrescoInitializer getInstance(Application application) {
        if (instance == null) {
            instance = new FrescoInitializer(application);
        }
        return instance;
    }

    private void ensureCacheDirectory() {
        // This creates the directory at the path exactly as written. The result of mkdirs is not
        // checked and any exception is swallowed, so construction does not fail here.
        try {
            File imageFileDir = new File(CachePaths.imageCachePath);
            if (!imageFileDir.exists()) {
                imageFileDir.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    private FrescoInitializer(Application application) {
        this.application = application;
        ensureCacheDirectory();
    }

    public void initialize() {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(application);
        configureDiskCache(builder);
        enableDownsampling(builder);
        //开启打印
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        Fresco.initialize(application, builder.build());
    }

    private void configureDiskCache(ImagePipelineConfig.Builder builder) {
        // The external storage root is the base directory and CachePaths.imageCachePath is the
        // directory name within it. The size cap is 60 × 1024 × 1024 = 62,914,560 bytes.
        File diskCacheFile = Environment.getExternalStorageDirectory().getAbsoluteFile();
        DiskCacheConfig diskCacheConfig = DiskCacheConfig
                .newBuilder(application)
                .setBaseDirectoryPath(diskCacheFile)
                .setBaseDirectoryName(CachePaths.imageCachePath)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        builder.setMainDiskCacheConfig(diskCacheConfig);
    }

    /**
     * 开启缩放处理
     */
    private void enableDownsampling(ImagePipelineConfig.Builder builder) {
        builder.setDownsampleEnabled(true);
    }
}
