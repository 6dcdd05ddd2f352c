/*
 * Renders express tracking entries as a vertical timeline, one row per entry with its text and
 * time between two divider lines. The row's position decides which dividers show, and the signed
 * flag changes only the first row's icon. Rows are disabled in the list.
 */
package com.android.senba.adapter.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.restful.resultdata.ExpressInfoResultData;

public class ExpressInfoAdapter extends SimpleBaseAdapter<ExpressInfoResultData.ExpressInfo> {
    /**
     * This is read each time a row is bound, so a change appears only when the list binds its rows
     * again.
     */
    private boolean isSigned = false;

    public ExpressInfoAdapter(Context context) {
        super(context);
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressInfoResultData.ExpressInfo model = mList.get(position);
        ViewHolder viewHolder;
        // A newly inflated row keeps its ViewHolder as its tag, so a recycled row reuses the
        // looked-up views without calling findViewById again.
        if (null == convertView) {
            convertView = getInflater().inflate(R.layout.item_express_info, null);
            viewHolder = new ViewHolder();
            viewHolder.topDividerView = (View)convertView.findViewById(R.id.view_divder_top);
            viewHolder.bottomDividerView = (View)convertView.findViewById(R.id.view_divder_bottom);
            viewHolder.expressSignIcon = (ImageView)convertView.findViewById(R.id.iv_express_state_icon);
            viewHolder.expressTextView = (TextView)convertView.findViewById(R.id.tv_express_text);
            viewHolder.timeTextView = (TextView)convertView.findViewById(R.id.tv_express_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The first-row test comes before the last-row test. With one entry, position 0 is also
        // size minus one, but it takes this branch and keeps its bottom divider. With three
        // entries, row 0 hides its top divider, row 2 hides its bottom divider, and row 1 shows
        // both.
        if (position == 0) {
            viewHolder.topDividerView.setVisibility(View.INVISIBLE);
            if (isSigned) {
                viewHolder.expressSignIcon.setImageResource(R.drawable.ic_singed);
            } else {
                viewHolder.expressSignIcon.setImageResource(R.drawable.radio_btn_checked);
            }
            viewHolder.bottomDividerView.setVisibility(View.VISIBLE);
        } else if (position == (mList.size() - 1)) {
            viewHolder.topDividerView.setVisibility(View.VISIBLE);
            viewHolder.bottomDividerView.setVisibility(View.INVISIBLE);
            viewHolder.expressSignIcon.setImageResource(R.drawable.radio_btn_checked);
        } else {
            viewHolder.topDividerView.setVisibility(View.VISIBLE);
            viewHolder.bottomDividerView.setVisibility(View.VISIBLE);
            viewHolder.expressSignIcon.setImageResource(R.drawable.radio_btn_checked);
        }

        viewHolder.expressTextView.setText(model.getText());
        viewHolder.timeTextView.setText(model.getTime());

        return convertView;
    }

    private static class ViewHolder {
        private View topDividerView;
        private View bottomDividerView;
        private ImageView expressSignIcon;
        private TextView expressTextView;
        private TextView timeTextView;
    }

    /**
     * Returning false for every position makes the list treat all rows as disabled, so none can be
     * clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
