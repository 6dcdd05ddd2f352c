package com.android.senba.adapter.babytime;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.utils.SenBaImageLoader;
import com.android.senbalib.util.InputMethodUtils;
import com.custom.DisplayImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表详细
 */
public class BabyTimeDetailAdapter extends SimpleBaseAdapter<String> {
    private int screenWidth;
    public BabyTimeDetailAdapter(Context context, List<String> list) {
        super(context, list);
        screenWidth = InputMethodUtils.getScreenWidth(context);
    }

    public static class ViewHolder {
        public ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_baby_time_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_baby_time_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String imageUrl = mList.get(position);
        // An empty URL skips sizing and loading, so a recycled row keeps its previous image.
        if(!TextUtils.isEmpty(imageUrl)) {
            // The cast requires the image view's parent in item_baby_time_detail to be a
            // RelativeLayout. Width is forced to MATCH_PARENT and height is taken from
            // getBitmapHeight.
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            l.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            l.height = getBitmapHeight(imageUrl);
            viewHolder.imageView.setLayoutParams(l);
            if(imageUrl.contains("file://")) {
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, DisplayImageOptionsFactory.
                        newInstacne().createDisplayImageOptionsByZip(R.drawable.default_icon));
            }else{
                SenBaImageLoader.getInstance(mContext).loadImage(imageUrl, viewHolder.imageView,
                        R.drawable.default_icon);
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Always returns WRAP_CONTENT whatever the URL, so each image's height follows its loaded
     * bitmap.
     */
    private int getBitmapHeight(String imageUrl){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
