/*
 * Shows the months of video content as rows, each a month title whose colour, bottom bar and
 * clickability depend on whether the month is selected and on the value of getCanClick.
 */
package com.android.senba.adapter.mySenba;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.BaseMonthModel;
import com.android.senba.util.ResourceUtils;

/**
 * 
 * 视频说明内容所有月份
 */
public class VideoMonthAdapter extends SimpleBaseAdapter<BaseMonthModel> {
    public VideoMonthAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMonthModel model = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.item_video_month, null);
            holder.index = (TextView) convertView.findViewById(R.id.btn_month);
            holder.bottomView = convertView.findViewById(R.id.view_month_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.index.setText(model.getTitle());
        // A selected month gets red text and a visible bottom bar; the others hide the bar and
        // take their colour from getCanClick: 0 gives login_other, any other value black.
        if (model.isSelected()) {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.index.setTextColor(ResourceUtils.getColor(mContext, R.color.red));
            // A clickable row view consumes its own taps, so the ListView's item-click listener
            // fires only for rows set non-clickable here, which are the unselected months whose
            // getCanClick is not 0.
            convertView.setClickable(true);
        } else {
            if (model.getCanClick() == 0) {
                holder.index.setTextColor(ResourceUtils.getColor(mContext, R.color.login_other));
                convertView.setClickable(true);
            } else {
                holder.index.setTextColor(ResourceUtils.getColor(mContext, R.color.black));
                convertView.setClickable(false);
            }
            holder.bottomView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached title view and bottom bar of one row.
     */
    private static class ViewHolder {
        TextView index;
        View bottomView;
    }
}
