package com.android.senba.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * Takes a frame of a video file off the main thread and hands it, with the path, to the callback.
 */
public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
    private Callback2 callback;
    private String path;

    public ThumbnailTask(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        // Only paths[0] is read and extra arguments are ignored; it is stored so onPostExecute can
        // report which file the frame belongs to.
        path = paths[0];
        // Returns null when no frame can be read, and the callback then gets that null.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread.
        callback.onFrameReady(path, bitmap);
    }

    public interface Callback2 {
        void onFrameReady(String path, Bitmap bm);
    }
}
