/*
 * Shows the images picked for a new baby time entry as thumbnails, each with a delete badge.
 * Tapping a badge hands that row's model to the OnAddTimeDeleteImage callback given at
 * construction. Rows of type 2 hide the badge and load their thumb through the local_image_url
 * format string instead.
 */
package com.android.senba.adapter.babytime;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.BabyTimeImageModel;
import com.android.senba.utils.SenBaImageLoader;

public class BabyTimeAddAdapter extends SimpleBaseAdapter<BabyTimeImageModel> {

    /**
     * Public and may be null; the click handler checks it before calling.
     */
    public OnAddTimeDeleteImage mOnAddTimeDeleteImage;

    public BabyTimeAddAdapter(Context context, OnAddTimeDeleteImage addTimeDeleteImage) {
        super(context);
        mOnAddTimeDeleteImage =addTimeDeleteImage;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private ImageView delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BabyTimeImageModel model = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_baby_time_add_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_baby_time_add_image);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.iv_baby_time_add_image_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initDeleteView(model, viewHolder, position);
        return convertView;
    }

    /**
     * Type 2 models get their thumb wrapped by the local_image_url string resource and always
     * load, falling back to default_icon. Other types show the delete badge and load the thumb
     * only when it is non-empty, leaving a recycled image in place otherwise.
     */
    private void initDeleteView(final BabyTimeImageModel model, ViewHolder viewHolder, final int pos) {
        String imageUrl = model.getThumb();
        if(model.getType() == 2){
            viewHolder.delete.setVisibility(View.GONE);
            SenBaImageLoader.getInstance(mContext).loadImage(mContext.getResources()
                    .getString(R.string.local_image_url, imageUrl), viewHolder.imageView, R.drawable.default_icon);
        }else {
            viewHolder.delete.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(imageUrl)) {
                SenBaImageLoader.getInstance(mContext).loadImageByOption(imageUrl, viewHolder.imageView,
                        R.drawable.default_icon);
            }
        }
        // A new listener is attached on every bind, so the captured model always matches the row
        // now shown and not the one the recycled view held before.
        viewHolder.delete.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                if(mOnAddTimeDeleteImage!= null) {
                    mOnAddTimeDeleteImage.deleteImage(model);
                }
            }
        });
    }

    /**
     * Implemented by the host to act on the given model; the adapter itself does not change mList
     * here.
     */
    public interface OnAddTimeDeleteImage {
        public void deleteImage(BabyTimeImageModel model);
    }
}
