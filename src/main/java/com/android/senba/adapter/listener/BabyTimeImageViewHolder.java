/*
 * Shows one thumbnail in the multi-image grid of a BabyTimeModel entry, choosing how to load it
 * from the URI scheme of the thumb.
 */
package com.android.senba.adapter.listener;

import android.net.Uri;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.model.ImageModel;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class BabyTimeImageViewHolder extends BaseRecyclerHolder<ImageModel> {
    public com.facebook.drawee.view.SimpleDraweeView imageView;

    public BabyTimeImageViewHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }

    @Override
    protected void initViews() {
        imageView = (SimpleDraweeView) findView(R.id.iv_baby_time_list);
    }

    @Override
    public void setData(ImageModel model) {
        // The thumb goes straight into Uri.parse and the loaders with no emptiness check, so it is
        // expected to hold a usable URI string.
        String url = model.getThumb();
        // Network URLs load without options; all others go through resizing to the
        // multi-image dimension.
        if (UriUtil.isNetworkUri(Uri.parse(url))){
            loadImage(url, imageView);
        } else {
            // Width and height both come from image_babytime_multi_width, so non-network images
            // load at a square target size.
            loadImageWithOptions(url, imageView,
                    buildResizeOptions(ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_multi_width),
                            ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_multi_width)));

        }

    }
}
