/*
 * Lists the device's videos by querying the media store for file path, title and duration, sorted
 * by date added, newest first, and turns each cursor row into a Video.
 */
package com.android.senba.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.senba.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the device's media store, newest first.
 */
public class LocalVideoProvider implements VideoProvider {
    private Context context;

    public LocalVideoProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<Video> getVideos() {
        List<Video> videos = new ArrayList<Video>();
        // The projection order DATA, TITLE, DURATION must match the column indices 0, 1 and 2 read
        // below; reordering one without the other mixes up the fields.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        return videos;
    }
}
