/*
 * Shows an expert article. The base detail activity asks this class for its content view while
 * building the header. After the detail request succeeds, the base passes the result to bindData,
 * which fills the title, date and HTML body.
 */
package com.android.senba.activity.expert;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.restful.resultdata.ExpertSourceDetailResultData;
import com.android.senba.view.htmlHelper.HtmlTextLayout;

public class ExpertArticleDetailActivity extends ExpertBaseDetailActivity {

    private TextView titleView, dateView;
    private HtmlTextLayout htmlTextLayout;
    private View contentView;
    @Override
    protected View onLoadStart() {
        initViews();
        return contentView;
    }

    @Override
    protected void bindData(ExpertSourceDetailResultData data) {
        titleView.setText(data.title);
        dateView.setText(data.time);
        htmlTextLayout.setHtmlText(data.detailText);
    }
    /**
     * Inflated without a parent because the base class adds the returned view to its header
     * container itself.
     */
    private void initViews() {
        contentView = LayoutInflater.from(this).inflate(R.layout.view_expert_article, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        dateView = (TextView) contentView.findViewById(R.id.date);
        htmlTextLayout = (HtmlTextLayout) contentView.findViewById(R.id.htmlText);
    }
}
