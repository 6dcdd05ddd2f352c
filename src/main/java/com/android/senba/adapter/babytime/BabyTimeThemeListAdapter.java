/*
 * Shows the selectable themes as image tiles, with a check mark on the chosen one. Each tile's
 * bitmap comes from the model's resource id through SenBaImageLoader.getResoureImage, and isCheck
 * drives the mark. Changing the selection means changing isCheck on the models and redrawing the
 * adapter.
 */
package com.android.senba.adapter.babytime;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.BabyTimeThemeModel;
import com.android.senba.utils.SenBaImageLoader;

import java.util.List;

public class BabyTimeThemeListAdapter extends SimpleBaseAdapter<BabyTimeThemeModel> {

    public BabyTimeThemeListAdapter(Context context, List<BabyTimeThemeModel> list) {
        super(context, list);
    }

    private static class ViewHolder {
        private ImageView imageView;
        private ImageView checked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BabyTimeThemeModel model = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_baby_time_theme_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_baby_time_list);
            viewHolder.checked = (ImageView) convertView.findViewById(R.id.iv_baby_time_theme_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The theme URL only gates the load; the bitmap itself comes from getResourceId, so a
        // model with an empty URL leaves a recycled tile showing its earlier image.
        String imageUrl = model.getThemeUrl();
        if(!TextUtils.isEmpty(imageUrl)) {
            viewHolder.imageView.setImageBitmap(SenBaImageLoader.getInstance(mContext).getResoureImage(model.getResourceId()));
        }
        // The mark is set both ways on every bind, so recycled tiles never keep another theme's
        // check.
        if(model.isCheck()){
            viewHolder.checked.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checked.setVisibility(View.GONE);
        }

        return convertView;
    }
}
