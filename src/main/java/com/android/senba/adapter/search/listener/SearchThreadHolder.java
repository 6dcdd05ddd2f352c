/*
 * Binds a thread in search results: a title with optional pinned and featured icons, the club
 * name, and a reformatted post date. bind runs bindSubjectTags first, which writes "0" into the
 * model for any empty top or digest flag before comparing them, then fills the club and date
 * views.
 */
package com.android.senba.adapter.search.listener;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.ThreadModel;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchThreadHolder extends BaseRecyclerHolder<ThreadModel> {
    protected TextView titleView;
    protected TextView clubView;
    protected TextView dateView;

    public SearchThreadHolder(ViewGroup parent) {
        super(parent, R.layout.item_search_thread);
    }

    @Override
    protected void initViews() {
        titleView = findView(R.id.search_item_tv_title);
        clubView = findView(R.id.search_item_tv_club);
        dateView = findView(R.id.search_item_tv_date);
    }

    @Override
    public void bind(ThreadModel model) {
        bindSubjectTags(model);
        clubView.setText(model.getClubName());
        dateView.setText(formatDate(model.getDate()));
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form and re-emits only month, day, hour and minute. Empty
     * input, or input that fails to parse, yields an empty string, so the date view is cleared.
     */
    private String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        String dateStr = "";
        try {
            SimpleDateFormat dateInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateOutput = new SimpleDateFormat("MM月dd号 HH:mm");
            Date d = dateInput.parse(date);
            dateStr = dateOutput.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Writes "0" back into the model for missing flags, so later readers of the same model see the
     * normalised values. Each icon case starts the text with the placeholder "icon" and covers
     * characters 0 to 4 (and 5 to 9 for a second icon) with an ImageSpan, so the drawable replaces
     * those letters. The trailing spaces separate the icons from the appended subject.
     */
    private void bindSubjectTags(ThreadModel resultData) {
        if (TextUtils.isEmpty(resultData.getTop())) {
            resultData.setTop("0");
        }
        if (TextUtils.isEmpty(resultData.getDigest())) {
            resultData.setDigest("0");
        }
        if (TextUtils.isEmpty(resultData.getSubject())) {
            titleView.setText("");
            return;
        }
        // Only the exact value "1" turns an icon on. A pair such as top "2" with digest "1"
        // matches none of the branches below, so the title keeps its previous text.
        if ((!resultData.getTop().equals("1") && !resultData.getDigest().equals("1"))) {
            titleView.setText(resultData.getSubject());
        } else if (resultData.getTop().equals("1") && resultData.getDigest().equals("1")) {
            SpannableStringBuilder text = new SpannableStringBuilder("icon icon   ");
            ImageSpan span = new ImageSpan(getContext(), R.drawable.icon_thread_top);
            text.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ImageSpan span2 = new ImageSpan(getContext(), R.drawable.icon_thread_digest);
            text.setSpan(span2, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(resultData.getSubject());
            titleView.setText(text);
        } else if (resultData.getTop().equals("1") && resultData.getDigest().equals("0")) {
            SpannableStringBuilder text = new SpannableStringBuilder("icon  ");
            ImageSpan span = new ImageSpan(getContext(), R.drawable.icon_thread_top);
            text.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(resultData.getSubject());
            titleView.setText(text);
        } else if (resultData.getDigest().equals("1") && resultData.getTop().equals("0")) {
            SpannableStringBuilder text = new SpannableStringBuilder("icon  ");
            ImageSpan span = new ImageSpan(getContext(), R.drawable.icon_thread_digest);
            text.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(resultData.getSubject());
            titleView.setText(text);
        }
    }
}
