/*
 * Binds BabyDataModel rows into item_comfortable_list views in one of two modes picked by type.
 * List mode (type 1) shows a date or a today label on each row, and any other type shows a
 * selection icon for editing. getView reuses row views through the ViewHolder tag, lets one of the
 * three init helpers decide which views are visible, then fills the shared content text. Callers
 * set type and firstDayIsToday before the list is drawn, because getView reads both on every bind.
 */
package com.android.senba.adapter.babydariy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyDataModel;

import java.util.List;

public class UnComfortableListAdapter extends SimpleBaseAdapter<BabyDataModel> {
    private int type;// 1 日志列表，其余为编辑界面
    /**
     * Read only in list mode (type 1) and only for position 0: when true, the first row shows the
     * today label instead of its month and day.
     */
    private boolean firstDayIsToday;
    public UnComfortableListAdapter(Context context, List<BabyDataModel> list) {
        super(context, list);
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public boolean isFirstDayIsToday() {
        return firstDayIsToday;
    }

    public void setFirstDayIsToday(boolean firstDayIsToday) {
        this.firstDayIsToday = firstDayIsToday;
    }

    /**
     * Caches the child views of one inflated row so a recycled convertView skips the findViewById
     * lookups; it is stored as the row's tag.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView todayTextView;
        private TextView contentTextView;
        private TextView month;
        private TextView day;
        private View dividerView;
        private View dividerView1;
        private View dividerView2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyDataModel model = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied against the list.
            convertView = getInflater().inflate(R.layout.item_comfortable_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_tag);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_uncomfortable_content);
            viewHolder.month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.day = (TextView) convertView.findViewById(R.id.tv_day);
            viewHolder.dividerView1 = convertView.findViewById(R.id.view_divier1);
            viewHolder.dividerView = convertView.findViewById(R.id.view_divier);
            viewHolder.dividerView2 = convertView.findViewById(R.id.view_divier2);
            viewHolder.todayTextView = (TextView)convertView.findViewById(R.id.tv_today);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 现在是日志列表
        if(type == 1){
            if(position == 0){
                if(isFirstDayIsToday()){
                    initTodayViewTypeList(viewHolder, model);
                }else{
                    initNotTodayViewTypeList(viewHolder, model);
                }
            }else{
                initNotTodayViewTypeList(viewHolder, model);
            }
            // Each mode sets all three dividers explicitly, so a row recycled from the other mode
            // never keeps the wrong divider state.
            viewHolder.dividerView1.setVisibility(View.VISIBLE);
            viewHolder.dividerView2.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }else {
            initViewTypeEdit(viewHolder, model);
            // The icon background follows the model's selection flag on every bind, so changing
            // isSelected and redrawing the adapter updates the marker.
            if (model.isSelected()) {
                viewHolder.iconView.setBackgroundResource(R.drawable.icon_select);
            } else {
                viewHolder.iconView.setBackgroundResource(R.drawable.icon_unselect);
            }
        }
        // Text is written only when the value is non-empty; otherwise the TextView keeps whatever
        // it last showed.
        if(!TextUtils.isEmpty(model.getValue())) {
            viewHolder.contentTextView.setText(model.getValue());
        }
        return convertView;
    }

    /**
     * Shows the icon and date views and fills them. The day goes through DateUtil.formatTwoDigits,
     * and the month is the yearAndMonth text with its first four characters removed plus 月, so
     * 201503 becomes "03月". That value therefore needs at least four characters.
     */
    private void initNotTodayViewTypeList(ViewHolder viewHolder, BabyDataModel model){
        viewHolder.todayTextView.setVisibility(View.GONE);
        viewHolder.iconView.setVisibility(View.VISIBLE);
        viewHolder.iconView.setBackgroundResource(R.drawable.icon_uncomfortable_list);

        viewHolder.month.setVisibility(View.VISIBLE);
        viewHolder.day.setVisibility(View.VISIBLE);
        String yearAndMonth = "" + model.getYearAndMonth();
        viewHolder.day.setText(DateUtil.formatTwoDigits(model.getDay()));
        viewHolder.month.setText(yearAndMonth.substring(4, yearAndMonth.length())+"月");
    }

    /**
     * Hides the icon and date and shows only the today label; the date text is left untouched
     * because those views are gone.
     */
    private void initTodayViewTypeList(ViewHolder viewHolder, BabyDataModel model){
        viewHolder.todayTextView.setVisibility(View.VISIBLE);
        viewHolder.iconView.setVisibility(View.GONE);

        viewHolder.month.setVisibility(View.GONE);
        viewHolder.day.setVisibility(View.GONE);
    }
    /**
     * Hides all date views and the today label so only the icon and content remain, and switches
     * to the divider set that list mode hides.
     */
    private void initViewTypeEdit(ViewHolder viewHolder, BabyDataModel model){
        viewHolder.iconView.setVisibility(View.VISIBLE);
        viewHolder.todayTextView.setVisibility(View.GONE);
        viewHolder.month.setVisibility(View.GONE);
        viewHolder.day.setVisibility(View.GONE);

        viewHolder.dividerView1.setVisibility(View.INVISIBLE);
        viewHolder.dividerView2.setVisibility(View.GONE);
        viewHolder.dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
}
