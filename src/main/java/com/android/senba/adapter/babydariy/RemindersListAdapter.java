/*
 * Shows reminder rows in one of two modes chosen by the type field. List mode shows date, time and
 * a vertical divider; edit mode shows a selection mark instead. getView fills in the content text
 * and lets initViewForList or initViewForEdit decide which views are visible. initIsDateOut then
 * colours the text according to whether the reminder is past and whether its notice was clicked.
 * Rows are reused through a ViewHolder stored as the view tag.
 */
package com.android.senba.adapter.babydariy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.RemindersModel;
import com.android.senba.util.ResourceUtils;

public class RemindersListAdapter extends SimpleBaseAdapter<RemindersModel> {

    /** 界面类型 */
    private int type;

    public RemindersListAdapter(Context context) {
        super(context);
    }

    /**
     * @param type
     *            1为列表界面，其他为编辑界面
     */
    public void setType(int type) {
        // The new mode applies to rows bound after this call; rows already on screen keep their
        // layout until they are bound again.
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemindersModel model = mList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_reminders_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mDateTextView = (TextView) convertView.findViewById(R.id.tv_reminders_date);
            viewHolder.mTimeTextView = (TextView) convertView.findViewById(R.id.tv_reminders_time);
            viewHolder.mContextTextView = (TextView) convertView
                    .findViewById(R.id.tv_reminders_content);
            viewHolder.mVerticalDivider = convertView.findViewById(R.id.view_divier1);
            viewHolder.mBottomDivider1 = convertView.findViewById(R.id.view_divier);
            viewHolder.mBottomDivider2 = convertView.findViewById(R.id.view_divier2);
            viewHolder.mTagImageView = (ImageView) convertView.findViewById(R.id.iv_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set data to the view
        if (type == 1) {
            // Only type 1 selects list mode; any other value, including the default 0 before
            // setType is called, selects edit mode.
            initViewForList(viewHolder, model);
        } else {
            initViewForEdit(viewHolder, model);
        }

        viewHolder.mContextTextView.setText(model.getValue());
        // Colours are applied after the mode is set, and they also cover the date and time views
        // even when edit mode has hidden them.
        initIsDateOut(viewHolder, model);
        return convertView;
    }

    private void initIsDateOut(ViewHolder viewHolder, RemindersModel model) {
        // Every branch sets all three text colours, so a recycled row never keeps the colours of a
        // previous reminder.
        if (!model.isOutDate()) {
            viewHolder.mContextTextView.setTextColor(ResourceUtils.getColor(mContext,
                    R.color.edit_text_color));
            viewHolder.mDateTextView.setTextColor(ResourceUtils.getColor(mContext,
                    R.color.diary_option_value));
            viewHolder.mTimeTextView.setTextColor(ResourceUtils.getColor(mContext,
                    R.color.black));
        } else {
            // 根据model中是否点击过小红点设置颜色
            if (model.isNofityClick()) {
                // Once its notice has been clicked, a past reminder shows its date in the normal
                // colour and its content in that same colour rather than the edit text colour.
                viewHolder.mDateTextView.setTextColor(ResourceUtils.getColor(mContext,
                        R.color.diary_option_value));
                viewHolder.mContextTextView.setTextColor(ResourceUtils.getColor(mContext,
                        R.color.diary_option_value));
                viewHolder.mTimeTextView.setTextColor(ResourceUtils.getColor(mContext,
                        R.color.black));
            } else {
                // A past reminder whose notice was not clicked shows all three texts in the
                // reminders_out colour.
                viewHolder.mContextTextView.setTextColor(ResourceUtils.getColor(mContext,
                        R.color.reminders_out));
                viewHolder.mTimeTextView
                        .setTextColor(ResourceUtils.getColor(mContext, R.color.reminders_out));
                viewHolder.mDateTextView
                        .setTextColor(ResourceUtils.getColor(mContext, R.color.reminders_out));
            }
        }
    }

    /**
     * List mode shows the date, time, vertical divider and second bottom divider, and hides the
     * first bottom divider and the tag. initViewForEdit does the exact opposite, so switching type
     * swaps between these two sets.
     */
    private void initViewForList(ViewHolder viewHolder, RemindersModel model) {
        viewHolder.mDateTextView.setVisibility(View.VISIBLE);
        viewHolder.mTimeTextView.setVisibility(View.VISIBLE);
        viewHolder.mVerticalDivider.setVisibility(View.VISIBLE);
        viewHolder.mBottomDivider2.setVisibility(View.VISIBLE);
        viewHolder.mBottomDivider1.setVisibility(View.GONE);
        viewHolder.mTagImageView.setVisibility(View.GONE);

        viewHolder.mDateTextView.setText(model.getMonthAndDay());
        // Hour and minute are joined with a colon exactly as the getters return them; no padding
        // is added here.
        viewHolder.mTimeTextView.setText(model.getHour() + ":" + model.getMin());
    }

    private void initViewForEdit(ViewHolder viewHolder, RemindersModel model) {
        viewHolder.mDateTextView.setVisibility(View.GONE);
        viewHolder.mTimeTextView.setVisibility(View.GONE);
        viewHolder.mVerticalDivider.setVisibility(View.GONE);
        viewHolder.mBottomDivider2.setVisibility(View.GONE);
        viewHolder.mBottomDivider1.setVisibility(View.VISIBLE);
        viewHolder.mTagImageView.setVisibility(View.VISIBLE);

        // The tag shows the selected or unselected icon according to the model's selected flag.
        if (model.isSelected()) {
            viewHolder.mTagImageView.setBackgroundResource(R.drawable.icon_select);
        } else {
            viewHolder.mTagImageView.setBackgroundResource(R.drawable.icon_unselect);
        }
    }

    private static class ViewHolder {
        private TextView mDateTextView;
        private TextView mTimeTextView;
        private TextView mContextTextView;
        private ImageView mTagImageView;
        private View mBottomDivider1;
        private View mBottomDivider2;
        private View mVerticalDivider;
    }
}
