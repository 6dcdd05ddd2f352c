/*
 * Base for paged lists whose rows sit in a lazily inflated LinearLayout, with a LoadMoreFooter
 * showing loading, error or end text. Subclasses send requests through createRestful with this
 * object as the callback. They track page, loading, hasMore and resetOnLoad, and pass each page's
 * model to the OnDataLoadedListener. A failure clears loading and shows the footer's error, and
 * the footer's retry comes back to this object.
 */
package com.android.senba.view.babytime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.LoadMoreFooter;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BabyTimeBaseList implements RestfulResultCallback,
		LoadMoreFooter.OnRetryListener {

	protected Context context;
	protected LinearLayout listContainer;

	protected String targetId;
	/**
	 * page is the next page to request, starting at 1; subclasses add one after each successful
	 * response, so after the first page it reads 2.
	 */
	protected int page = 1;
	protected int pageSize = 1;
	/**
	 * loading blocks a second loadNextPage while a request is out, hasMore turns false once the
	 * last page has arrived, and resetOnLoad makes the next success clear the container before
	 * adding rows.
	 */
	protected boolean loading = false;
	protected boolean hasMore = true;
	protected boolean resetOnLoad = false;
	protected Map<String, String> extraParams;
	protected List<View> views = new ArrayList<View>();

	protected LoadMoreFooter statusView;
	private OnDataLoadedListener listener;
	
	public BabyTimeBaseList(Context context, String targetId, OnDataLoadedListener listener) {
		this.context = context;
		this.targetId = targetId;
		this.listener = listener;
		initStatusView();
	}

	private void initStatusView() {
		extraParams = SenBaApplication.getInstance().getCommonParams();

		// 初始化列表底部的状态视图
		statusView = new LoadMoreFooter(context);
		statusView.setRetryListener(this);
	}

	private View getStatusView() {
		return statusView.getView();
	}

	public void showStatus() {
		listContainer.addView(getStatusView());
	}

	public void showLoading() {
		statusView.showLoading();
	}

	public void hideStatus() {
		listContainer.removeView(getStatusView());
	}

	public void showRefreshFailed() {
		statusView.showError(ResourceUtils.getString2(context, R.string.ptrl_refresh_fail));
	}
	
	public void showMessage(int resId) {
		statusView.showMessage(ResourceUtils.getString2(context, resId));
	}
	
	//执行具体操作由子类实现
	@Override
	public void onSuccess(int code, BaseRestfulResultData resultData) {
	}

	@Override
	public void onFail(int statusCode,
			RestfulResultCallback.ErrorType errorType, int errorCode, String errorMessage) {
		// Clearing loading lets a retry's loadNextPage run again; page is left as it was, so the
		// retry asks for the same page.
		this.loading = false;
		showRefreshFailed();
	}

	@Override
	public void onEmpty(int code) {
	}
	
	public LinearLayout getListContainer() {
		if (listContainer == null) {
			ensureListContainer();
		}
		return listContainer;
	}
	
	public void ensureListContainer() {
		if (listContainer == null) {
			listContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_baby_time_detial_list, null);
			// A freshly inflated container holds no footer, so this remove-then-add pair just
			// attaches it before any rows arrive.
			hideStatus();
			showStatus();
		}
	}

	protected void loadImage(String url, SimpleDraweeView iconView,
			int defaultRes) {
		ImageLoader.getInstance(context).display(iconView, url, defaultRes);
	}
	
	protected <T> T createRestful(Class<T> clazz) {
		return RestApiInterfaceFactory.newInstance().createApiInterface(clazz);
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}
	
	protected void notifyDataLoaded(BabyTimeModel model) {
		if (listener != null) {
			listener.onDataLoaded(model);
		}
	}

	public abstract void loadNextPage();
	public abstract void refresh();
	
	public interface OnDataLoadedListener {
		void onDataLoaded(BabyTimeModel model);
	}
}
