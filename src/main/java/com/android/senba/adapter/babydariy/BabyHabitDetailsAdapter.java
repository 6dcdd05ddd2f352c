/*
 * Lists habit records, showing each record's date as yyyy-MM-dd and turning its value string into
 * a joined list of habit labels. getView reuses rows through the ViewHolder stored as the view's
 * tag. getHabitValue builds the label text from the digits the value contains.
 */
package com.android.senba.adapter.babydariy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.model.BabyDataModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class BabyHabitDetailsAdapter extends SimpleBaseAdapter<BabyDataModel> {

    public BabyHabitDetailsAdapter(Context context) {
        super(context);
    }

    public BabyHabitDetailsAdapter(Context context, List<BabyDataModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_babayhabit_details,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new formatter is made on every bind; the pattern prints year, month and day, with
        // month and day zero-padded to two digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpleDateFormat.format(getList().get(position).getDate());
        holder.dateTv.setText(dateStr);
        holder.numTv.setText(getHabitValue(getList().get(position).getValue()));
        return convertView;
    }

    class ViewHolder {
        TextView dateTv;
        TextView numTv;

        public ViewHolder(View convertView) {
            dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            numTv = (TextView) convertView.findViewById(R.id.tv_num);
        }
    }

    /**
     * 获取当前时间的好习惯
     * 
     * @param value
     * @return
     */
    private String getHabitValue(String value) {
        // Each digit is tested with contains, so order and repeats in the value do not matter:
        // "21" and "12" both give 水果、运动, and a value with none of 1, 2 or 3 gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (value.contains("1")) {
            sb.append("水果");
            sb.append("、");
        }
        if (value.contains("2")) {
            sb.append("运动");
            sb.append("、");
        }
        if (value.contains("3")) {
            sb.append("便便");
        }
        String sbValue = sb.toString();
        // The first two labels always append a separator, so a trailing one is cut here; for "12"
        // the buffer holds 水果、运动、 and the result is 水果、运动.
        if (sbValue.endsWith("、")) {
            sbValue = sbValue.substring(0, sbValue.length() - 1);
        }
        return sbValue;
    }
}
