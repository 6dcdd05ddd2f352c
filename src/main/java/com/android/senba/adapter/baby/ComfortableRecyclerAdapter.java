/*
 * RecyclerView counterpart of the comfortable list, built on a header-and-footer adapter. It keeps
 * the same two looks: mode 1 shows a date column with an optional today label on the first item,
 * and other modes show a selection icon. The adapter owns mode and showToday. On each bind it
 * copies mode into the item holder before handing off to the base binding. The holder then asks
 * the adapter for the item's position and the item count to pick the today row and the last
 * divider.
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
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyDataModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class ComfortableRecyclerAdapter extends HeaderFooterAdapter<BabyDataModel> {

    /**
     * Operating mode of adapter
     */
    private int mode;

    /**
     * Defaults to false; changing it through setShowToday redraws the whole list.
     */
    private boolean showToday;

    public ComfortableRecyclerAdapter(Context ctx) {
        super(ctx);
    }

    public  ComfortableRecyclerAdapter(Context ctx, List<BabyDataModel> data) {
        super(ctx, data);
    }

    /**
     * Set mode for adapter
     * @param mode  1 to display dates, any other value to show selection icons
     */
    public void setMode(int mode) {
        // Only stores the value; rows pick it up the next time they are bound.
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Show today in comfortable list, this value is valid when mode is 1.
     * @param showToday
     */
    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
        notifyDataSetChanged();
    }

    public boolean isShowToday() {
        return showToday;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComfortableItemViewHolder(parent);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // Holders are recycled across items, so mode is written on every bind rather than once at
        // creation.
        if (holder != null && holder instanceof ComfortableItemViewHolder) {
            ((ComfortableItemViewHolder) holder).setMode(mode);
        }
        super.OnBindViewHolder(holder, position);
    }

    /**
     * Not static, because it reads getPosition, getCount and isShowToday from the enclosing
     * adapter.
     */
    public class ComfortableItemViewHolder extends BaseRecyclerHolder<BabyDataModel> {

        private ImageView icon;

        private TextView content;

        private TextView month;

        private TextView day;

        private View divider;

        private RelativeLayout dateLayout;

        private View dividerNoPadding;

        /**
         * A per-bind copy of the adapter's mode, set by OnBindViewHolder.
         */
        private int mode;

        public ComfortableItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_comfortable_list);
            initViews();
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public void bind(BabyDataModel model) {
            // display mode
            if (mode == 1) {
                // display today in comfortable list
                if (ComfortableRecyclerAdapter.this.getPosition(model) == 0) {
                    if (ComfortableRecyclerAdapter.this.isShowToday()) {
                        showTodayText(model);
                    } else {
                        // today is not shown, the date is shown instead
                        showDateText(model);
                    }
                } else {
                    showDateText(model);
                }
            } else {
                showCheckIcon(model);
                if (model.isSelected()) {
                    icon.setBackgroundResource(R.drawable.icon_select);
                } else {
                    icon.setBackgroundResource(R.drawable.icon_unselect);
                }
            }

            // An empty value leaves the content text unchanged.
            if (!TextUtils.isEmpty(model.getValue())) {
                content.setText(model.getValue());
            }

            // Display line divider
            if ( ComfortableRecyclerAdapter.this.getPosition(model) == ComfortableRecyclerAdapter.this.getCount() - 1) {
                divider.setVisibility(View.GONE);
                // Line divider without padding
                dividerNoPadding.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
                dividerNoPadding.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the characters after the first four of getYearAndMonth as the month, so 201605
         * gives "05"; fewer than four characters makes substring throw.
         */
        private void showDateText(BabyDataModel model) {
            icon.setVisibility(View.GONE);
            month.setVisibility(View.VISIBLE);
            day.setVisibility(View.VISIBLE);
            String date = String.valueOf(model.getYearAndMonth());
            day.setText(DateUtil.formatTwoDigits(model.getDay()));
            month.setText(DateUtil.parseChineseMonth(date.substring(4, date.length())));
            dateLayout.setVisibility(View.VISIBLE);
        }

        private void showTodayText(BabyDataModel model) {
            icon.setVisibility(View.GONE);
            day.setVisibility(View.VISIBLE);
            day.setText(R.string.dairy_today);
            month.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Only toggles visibility; bind sets the selected or unselected drawable afterwards.
         */
        private void showCheckIcon(BabyDataModel model) {
            icon.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.GONE);
        }

        @Override
        public void initViews() {
            icon = (ImageView) findView(R.id.iv_tag);
            content = (TextView) findView(R.id.tv_uncomfortable_content);
            month = (TextView) findView(R.id.tv_month);
            day = (TextView) findView(R.id.tv_day);
            divider = findView(R.id.view_divier);
            dateLayout = (RelativeLayout) findView(R.id.layout_iv_date);
            dividerNoPadding = findView(R.id.view_divier_no_padding);
        }
    }
}
