/*
 * Recycler adapter that lists month entries and styles each one by its model. The selected month
 * is red, underlined and not clickable; the others are clickable in one of two colours. Each
 * holder also records its row's measured height into a field shared by the adapter, which
 * getMeasuredHeight reads back.
 */
package com.android.senba.adapter4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.BaseMonthModel;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 
 * 月条目适配器，显示选择的月
 * 
 */
public class MonthAdapter extends HeaderFooterAdapter<BaseMonthModel> {

	/**
	 * Every holder's pre-draw listener overwrites this, so it holds the height of the last row
	 * about to be drawn, or 0 before any row is drawn.
	 */
	private int measuredHeight;

	public MonthAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new MonthViewHolder(parent);
	}

	public class MonthViewHolder extends BaseRecyclerHolder<BaseMonthModel> {
		TextView monthTitle;
		View bottomLine;

		public MonthViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_video_month);
		}

		@Override
		protected void initViews() {
			monthTitle = (TextView) findView(R.id.btn_month);
			bottomLine = findView(R.id.view_month_bottom);
			itemView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							measuredHeight = itemView.getMeasuredHeight();
							// Returning true lets the draw go ahead.
							return true;
						}
					});
		}

		@Override
		public void bindData(BaseMonthModel item) {
			monthTitle.setText(item.getTitle());
			if (item.isSelected()) {
				bottomLine.setVisibility(View.VISIBLE);
				monthTitle.setTextColor(ResourceUtils.getColor(getContext(),
						R.color.red));
				itemView.setClickable(false);
			} else {
				// getCanClick() equal to 0 only changes the text colour to login_other; the row
				// stays clickable either way.
				if (item.getCanClick() == 0) {
					monthTitle.setTextColor(ResourceUtils.getColor(getContext(),
							R.color.login_other));
					itemView.setClickable(true);
				} else {
					monthTitle.setTextColor(ResourceUtils.getColor(getContext(),
							R.color.black));
					itemView.setClickable(true);
				}
				bottomLine.setVisibility(View.GONE);
			}
		}
	}

	public int getMeasuredHeight() {
		return measuredHeight;
	}
}
