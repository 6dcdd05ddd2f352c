/*
 * Contract for any source that supplies a list of Video models.
 */
package com.android.senba.util;

import com.android.senba.model.Video;

import java.util.List;

public interface VideoProvider {
    public List<Video> getVideos();
}
