// Stand-in for the maker's photo-picker library (com.senba.photopicker.view.PhotoWallPreviewView): one full-screen image, from a path or URL, shown through Fresco.
package com.senba.photopicker.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoWallPreviewView {
    private final SimpleDraweeView imageView;
    private final String path;

    public PhotoWallPreviewView(Context context, String path) {
        this.path = path;
        imageView = new SimpleDraweeView(context);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    public View getView() {
        return imageView;
    }

    public void setGestureImageViewClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void loadAndShowImage() {
        if (path == null) return;
        imageView.setImageURI(path.contains("://") ? Uri.parse(path) : Uri.parse("file://" + path));
    }
}
