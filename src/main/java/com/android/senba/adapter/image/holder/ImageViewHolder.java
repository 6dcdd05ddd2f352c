package com.android.senba.adapter.image.holder;

import com.android.senba.model.ImageModel;

/**
 * Row of a picked image in a publish form.
 */
public class ImageViewHolder {

    /** Hears that a picked image is removed or tapped. */
    public interface OnImageDeleteListener {
        /**
         * Removal passes the image itself; a tap passes only its position.
         */
        void onDelete(ImageModel model);

        void onImageClick(int position);
    }
}
