/*
 * Lists baby data entries in a ListView in one of two looks. In mode 1 each row shows a month and
 * day column, and the first row can say today instead. In any other mode that column is replaced
 * by a selection icon that follows the model's selected flag. Rows reuse cached view lookups
 * through a holder kept in the view's tag, and the last row switches to a divider without padding.
 */
package com.android.senba.adapter.baby;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyDataModel;

import java.util.List;

public class ComfortableListAdapter extends SimpleBaseAdapter<BabyDataModel> {

    /**
     * Operating mode of adapter
     */
    private int mode;

    /**
     * Read only in mode 1 and only for the first row; false by default.
     */
    private boolean showToday;

    public ComfortableListAdapter(Context ctx, List<BabyDataModel> data) {
        super(ctx, data);
    }

    /**
     * Set mode for adapter
     * @param mode  1 to display dates, any other value to show selection icons
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Whether today is shown in the comfortable list, only used when mode is 1
     */
    public boolean isShowToday() {
        return showToday;
    }

    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads mList directly, so position must be within the list.
        BabyDataModel model = mList.get(position);
        ComfortableViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; otherwise the cached holder
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_comfortable_list, null);
            holder = new ComfortableViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.content = (TextView) convertView.findViewById(R.id.tv_uncomfortable_content);
            holder.month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.divider = convertView.findViewById(R.id.view_divier);
            holder.dateLayout = (RelativeLayout) convertView.findViewById(R.id.layout_iv_date);
            holder.dividerNoPadding = convertView.findViewById(R.id.view_divier_no_padding);
            convertView.setTag(holder);
        } else {
            holder = (ComfortableViewHolder) convertView.getTag();
        }

        // display mode
        if (mode == 1) {
            // display today in comfortable list
            if (position == 0) {
                // Only position 0 can become the today row; every other row shows its own date.
                if (isShowToday()) {
                    bindToday(holder, model);
                } else {
                    // today is not shown, the date is shown instead
                    bindDate(holder, model);
                }
            } else {
                bindDate(holder, model);
            }
        } else {
            // Mode defaults to 0, so rows take this branch until setMode(1) is called.
            bindSelectIcon(holder, model);
            if (model.isSelected()) {
                holder.icon.setBackgroundResource(R.drawable.icon_select);
            } else {
                holder.icon.setBackgroundResource(R.drawable.icon_unselect);
            }
        }

        // An empty value leaves the content text as it was.
        if (!TextUtils.isEmpty(model.getValue())) {
            holder.content.setText(model.getValue());
        }

        // Display line divider
        if ( position == mList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
            // Line divider without padding
            holder.dividerNoPadding.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.dividerNoPadding.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Takes everything after the first four characters of getYearAndMonth as the month, so a value
     * of 201605 gives "05" for parseChineseMonth. The string must have at least four characters,
     * or substring throws.
     */
    private void bindDate(ComfortableViewHolder holder, BabyDataModel model) {
        holder.icon.setVisibility(View.GONE);
        holder.month.setVisibility(View.VISIBLE);
        holder.day.setVisibility(View.VISIBLE);
        String date = String.valueOf(model.getYearAndMonth());
        holder.day.setText(DateUtil.formatTwoDigits(model.getDay()));
        holder.month.setText(DateUtil.parseChineseMonth(date.substring(4, date.length())));
        holder.dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the day text with the today string, hiding the month and the icon.
     */
    private void bindToday(ComfortableViewHolder holder, BabyDataModel model) {
        holder.icon.setVisibility(View.GONE);
        holder.day.setVisibility(View.VISIBLE);
        holder.day.setText(R.string.dairy_today);
        holder.month.setVisibility(View.GONE);
        holder.dateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The model is not read here; getView sets the icon drawable after this call.
     */
    private void bindSelectIcon(ComfortableViewHolder holder, BabyDataModel model) {
        holder.icon.setVisibility(View.VISIBLE);
        holder.dateLayout.setVisibility(View.GONE);
    }


    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * Created once per inflated row and stored with setTag, so getView can rebind recycled rows
     * without looking views up again.
     */
    private static class ComfortableViewHolder {

        private ImageView icon;

        private TextView content;

        private TextView month;

        private TextView day;

        private View divider;

        private RelativeLayout dateLayout;

        private View dividerNoPadding;

    }

}
