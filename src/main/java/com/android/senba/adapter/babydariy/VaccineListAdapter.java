/*
 * Binds BabyDataModel vaccine entries into item_vaccine_list rows. When an entry's formatted date
 * matches the CalendarDay held by the adapter, the icon and date are replaced with a today label.
 * Rows are disabled, so the list is display-only.
 */
package com.android.senba.adapter.babydariy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.model.CalendarDay;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyDataModel;

import java.util.List;

public class VaccineListAdapter extends SimpleBaseAdapter<BabyDataModel> {
    /**
     * Built once in the constructor, so every comparison in getView uses that same CalendarDay for
     * as long as the adapter lives.
     */
    private CalendarDay date;
    public VaccineListAdapter(Context context, List<BabyDataModel> list) {
        super(context, list);
        date = new CalendarDay();
    }

    private static class ViewHolder {
        private ImageView iconView;
        private TextView contentTextView;
        private TextView todayTextView;
        private TextView month;
        private TextView day;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyDataModel model = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_vaccine_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_tag);
            viewHolder.todayTextView = (TextView)convertView.findViewById(R.id.tv_today);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_yimiao_content);
            viewHolder.month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.day = (TextView) convertView.findViewById(R.id.tv_day);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Compares DateUtil.formatDate of the entry's date with the CalendarDay's string form;
        // both sides must produce the same text format for a match to occur.
        if(DateUtil.formatDate(model.getDate()).equals(date.toString())){
            viewHolder.todayTextView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.day.setVisibility(View.GONE);
            viewHolder.month.setVisibility(View.GONE);
        }else{
            viewHolder.todayTextView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.day.setVisibility(View.VISIBLE);
            viewHolder.month.setVisibility(View.VISIBLE);
        }
        // Day and month text are written even when hidden, so the row is correct if a later bind
        // shows them. The month is the yearAndMonth text after its first four characters plus 月.
        viewHolder.day.setText(DateUtil.formatTwoDigits(model.getDay()));
        String yearAndMonth = "" + model.getYearAndMonth();
        viewHolder.month.setText(yearAndMonth.substring(4, yearAndMonth.length())+"月");
        viewHolder.contentTextView.setText(model.getValue());
        return convertView;
    }

    /**
     * Returning false disables every row, so the list ignores taps and selection on them.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
