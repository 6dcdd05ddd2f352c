/*
 * Binds one image slot in a grid of images being added, and reports taps on that slot's delete
 * button through OnImageDeleteListener. setData passes each ImageModel to bindImage, which picks
 * one of two display modes from the model's type and then re-attaches the delete handler.
 */
package com.android.senba.adapter.listener;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.model.ImageModel;
import com.android.senba.util.ImageUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class BabyTimeAddImageViewHolder extends BaseRecyclerHolder<ImageModel> {
    private com.facebook.drawee.view.SimpleDraweeView imageView;
    private ImageView deleteButton;

    /**
     * This field is public and may be null; the delete click checks it first, so a holder built
     * without a listener ignores taps.
     */
    public OnImageDeleteListener listener;

    public BabyTimeAddImageViewHolder(ViewGroup parent, int layout, OnImageDeleteListener listener) {
        super(parent, layout);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        imageView = (SimpleDraweeView) findView(R.id.iv_baby_time_add_image);
        deleteButton = (ImageView) findView(R.id.iv_baby_time_add_image_delete);
    }

    @Override
    public void setData(final ImageModel model) {
        bindImage(model);
    }

    private void bindImage(final ImageModel model) {
        String url = model.getThumb();
        // Type 2 hides the delete button and loads the local_image_url string formatted with the
        // thumb, passing icon_add_image_normal along. Every other type shows delete and loads the
        // thumb only when it is non-empty, resized to a square of image_babytime_multi_width on
        // both sides.
        if (model.getType() == 2) {
            deleteButton.setVisibility(View.GONE);
            loadImageWithIndex(getContext().getResources().
                    getString(R.string.local_image_url, url), imageView, R.drawable.icon_add_image_normal);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                loadImageWithOptions(url, imageView,
                        buildResizeOptions(ResourceUtils.getDimensionPixelSize2(getContext()
                                , R.dimen.image_babytime_multi_width), ResourceUtils.getDimensionPixelSize2(getContext()
                        , R.dimen.image_babytime_multi_width)));
                ImageUtils.logImageSize(url, imageView);
            }

        }
        // The handler is set again on every bind so that the anonymous listener captures the
        // current model; a recycled holder therefore reports the item it now shows.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(model);
                }
            }
        });
    }

    /**
     * Receives the model whose delete button was tapped.
     */
    public interface OnImageDeleteListener {
        void onDelete(ImageModel model);
    }
}
