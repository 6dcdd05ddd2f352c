/*
 * Adapts one entry's picture models to square image cells in a grid. getView creates an ImageView
 * as the cell itself, sized to a third of the parent's width, and keeps it in a ViewHolder tag for
 * reuse. It then loads the model's thumb URL with a default placeholder.
 */
package com.android.senba.adapter.babytime;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.BabyTimeImageModel;
import com.android.senba.utils.SenBaImageLoader;

import java.util.List;

/**
 * Square thumbnails of one baby time entry's pictures, for its picture grid.
 */
public class BabyTimeImageListAdapter extends SimpleBaseAdapter<BabyTimeImageModel> {

    public BabyTimeImageListAdapter(Context context, List<BabyTimeImageModel> list) {
        super(context, list);
    }

    public static class ViewHolder {
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = new ImageView(mContext);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // One third of the parent's width gives three squares per row: a parent 720 px wide
            // gives 240 px cells. The size is set only when a cell is created, so reused cells
            // keep their first size.
            int size = parent.getWidth() / 3;
            viewHolder.imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            // The ImageView is the whole cell, and its tag lets the else branch reuse it without
            // another lookup.
            convertView = viewHolder.imageView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The application context goes to the loader singleton, and default_icon shows until the
        // thumb arrives.
        SenBaImageLoader.getInstance(mContext.getApplicationContext()).loadImage(mList.get(position).getThumb(),
                viewHolder.imageView, R.drawable.default_icon);
        return convertView;
    }
}
