/*
 * Base for the app's fragments. It builds one shared root view holding a title bar, a content area
 * for the subclass layout, a loading view and a guide overlay. The root is built on the first
 * onCreateView and reused on later calls. Subclasses supply getLayoutResId and setupViews;
 * setupViews runs only once, inside initRootView, after the subclass layout and the empty view
 * exist. Helpers switch between the loading, error, retry and content states, configure the title
 * bar, load images and create API and DAO objects. Network results arrive in onSuccess, onFail and
 * onEmpty; after onDestroy the destroyed flag makes onFail and onEmpty do nothing, and the main
 * view fields are cleared.
 */
package com.android.senba.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.activity.BaseActivity;
import com.android.senba.common.DaoFactory;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senbalib.image.ImageLoader;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.view.LoadingView;
import com.android.senba.view.TitleBarLayout;
import com.android.senba.view.dialog.LoadingDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Des：Fragment基本类
 * 
 */
public abstract class BaseFragment extends Fragment implements
		RestfulResultCallback, LoadingView.ReloadDataDelegate,
		TitleBarLayout.OnTitleBarClickListener, TitleBarLayout.TitleBarListener {

	private LoadingView loadingView;
	private LoadingDialog dialog;

	private LinearLayout contentLayout;
	private View emptyView;
	private TextView emptyText;
	protected TitleBarLayout titleBar;
	/**
	 * Set in onAttach. The cast throws ClassCastException if the host activity is not a
	 * BaseActivity.
	 */
	protected BaseActivity activity;
	protected View rootView;
	/**
	 * Guide layouts are shown one per tap on the overlay; currentGuideIndex is the next one to
	 * show and is never reset.
	 */
	private List<Integer> mGuideLayoutIds = new ArrayList<Integer>();
	private FrameLayout guideLayout;
	private int currentGuideIndex = 0;

	protected abstract int getLayoutResId();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// A reused root is detached from its old parent first, because a view can have only one
		// parent. setupViews does not run again on this path.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		} else {
			initRootView(inflater);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	protected void initRootView(LayoutInflater inflater) {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_base, null);
		titleBar = (TitleBarLayout) rootView.findViewById(R.id.layout_title);
		contentLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_content);
		// The subclass layout is placed inside contentLayout, which the loading and error states
		// hide and show as a whole.
		contentLayout.addView(LayoutInflater.from(getActivity()).inflate(
				getLayoutResId(), null));
		guideLayout = (FrameLayout) rootView.findViewById(R.id.layout_guide);
		// The empty view is built before setupViews, so subclasses can already call showEmpty or
		// setEmptyIcon there; it uses activity, so onAttach must have run.
		initEmptyView();
		setupViews();
		guideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGuideLayoutIds.size() > 0) {
					showNextGuide();
				}
			}
		});
	}

	protected abstract void setupViews();

	protected <V extends View> V findViewById(int resId) {
		V view = (V) rootView.findViewById(resId);
		return view;
	}

	/**
	 * @Description: 添加引导项
	 * @param resId
	 */
	protected void addGuideLayout(int resId) {
		mGuideLayoutIds.add(resId);
	}

	/**
	 * With two guide ids, the first call shows index 0 and the second shows index 1 (the index
	 * becomes 2). The third call clears and hides the overlay, and so does every later call.
	 */
	protected void showNextGuide() {
		if (mGuideLayoutIds.size() > 0) {
			if (currentGuideIndex >= mGuideLayoutIds.size()) {
				guideLayout.removeAllViews();
				guideLayout.setVisibility(View.GONE);
			} else {
				if (guideLayout.getChildAt(0) != null) {
					guideLayout.removeAllViews();
				}
				guideLayout.addView(LayoutInflater.from(activity).inflate(
						mGuideLayoutIds.get(currentGuideIndex), null),
						new ViewGroup.LayoutParams(-1, -1));
				guideLayout.setVisibility(View.VISIBLE);
				currentGuideIndex++;
			}
		} else {
			guideLayout.setVisibility(View.GONE);
		}
	}

	protected void setBackground(Drawable background) {
		rootView.setBackgroundDrawable(background);
	}

	protected void setBackgroundColorRes(int colorId) {
		if (rootView != null) {
			rootView.setBackgroundColor(ResourceUtils.getColor(activity, colorId));
		}
	}

	protected void hideTitleBar() {
		if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}

	private void initEmptyView() {
		emptyView = activity.getLayoutInflater().inflate(
				R.layout.view_empty, null);
		emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
	}

	protected View getEmptyView() {
		return emptyView;
	}

	/**
	 * Only sets the text and can reveal the bottom view; nothing here hides it again. The empty
	 * view is not placed anywhere here; subclasses get it through getEmptyView.
	 */
	protected void showEmpty(int resId, boolean hasCategory) {
		emptyText.setText(resId);
		if (hasCategory) {
			emptyView.findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
		}
	}

	protected void setEmptyIcon(int drawable) {
		// The icon goes on the left side of the text.
		emptyText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		emptyText.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSize2(activity,
				R.dimen.no_fans_club_padding));
	}

	protected void setEmptyBackgroundColor(int backgroundResId) {
		emptyView.setBackgroundColor(ResourceUtils.getColor(activity, backgroundResId));
	}

	protected void setEmptyTextColor(int colorResId) {
		emptyText.setTextColor(ResourceUtils.getColor(activity, colorResId));
	}

	protected void loadImage(String imageUrl, SimpleDraweeView netImage,
			int defaultImageId) {
		ImageLoader.getInstance(getActivity().getApplicationContext()).display(
				netImage, imageUrl, defaultImageId);
	}

	protected void loadImage(String imageUrl, SimpleDraweeView netImage) {
		ImageLoader.getInstance(getActivity().getApplicationContext()).display(
				netImage, imageUrl);
	}

	protected Bitmap loadBitmap(int resId) {
		return ImageLoader.getInstance(getActivity().getApplicationContext())
				.loadBitmapResource(resId);
	}

	protected void initLoadingView() {
		// Looked up lazily by the state methods below on first use.
		loadingView = (LoadingView) rootView
				.findViewById(R.id.layout_loading_view);
	}

	protected void showLoading() {
		if (loadingView == null) {
			initLoadingView();
		}
		loadingView.showLoading();
		// The loading and error states hide the content area; hideLoading shows it again.
		contentLayout.setVisibility(View.GONE);
	}

	protected void hideLoading() {
		if (loadingView == null) {
			initLoadingView();
		}
		loadingView.hideLoading();
		// contentLayout is null after onDestroy.
		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void showError(String message, int ErrorDrawableResId) {
		if (loadingView == null) {
			initLoadingView();
		}
		loadingView.showError(message, ErrorDrawableResId);
		contentLayout.setVisibility(View.GONE);
	}

	protected void showRetryError(String message, int ErrorDrawableResId) {
		if (loadingView == null) {
			initLoadingView();
		}
		loadingView.showRetry(message, ErrorDrawableResId);
		// An existing delegate is kept; otherwise this fragment's onLoadingRetry handles the retry.
		if (loadingView.getReloadDataDelegate() == null) {
			loadingView.setReloadDataDelegate(this);
		}
		contentLayout.setVisibility(View.GONE);
	}

	protected void setLoadingBackground(int bgColor) {
		// Unlike the show methods, this does not look up the loading view, so one of them must
		// have run first.
		loadingView.setBG(getResources().getColor(bgColor));
		contentLayout.setVisibility(View.VISIBLE);
	}

	protected <T> T createApi(Class<T> clazz) {
		return RestApiInterfaceFactory.newInstance().createApiInterface(clazz);
	}

	protected void showToast(String text) {
		// Shows the text in a LoadingDialog that is created on first use and reused after that;
		// dismissDialog hides it.
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}
		dialog.setMessage(text).showLoading();
	}

	protected void showToast(int textRes) {
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}
		dialog.setMessage(textRes).showLoading();
	}

	protected void dismissDialog() {
		if (dialog != null) {
			dialog.hideLoading();
		}
	}

	protected void setTitle(String title, boolean showBack, boolean showClose) {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setBackVisible(showBack);
		titleBar.setCloseVisible(showClose);
		titleBar.setTitleText(title);
		// The back listener is registered only when back is shown; onBackClick then finishes the
		// host activity.
		if (showBack) {
			titleBar.setTitleBackListener(this);
		}
	}

	protected void setTitleAction(int id, String action, boolean enable) {
		// Adds a text action the first time an id is used and updates it after that. Disabling it
		// clears the title bar's action listener.
		if (!titleBar.hasAction(id)) {
			titleBar.addAction(action, id, enable);
		} else {
			titleBar.updateAction(id, action, enable);
		}
		if (enable) {
			titleBar.setActionListener(this);
		} else {
			titleBar.setActionListener(null);
		}
	}

	protected void setTitleAction(int id, int actionRes) {
		// For image actions, the listener is set only when the action is first added.
		if (!titleBar.hasAction(id)) {
			titleBar.addImageAction(actionRes, id, true);
			titleBar.setActionListener(this);
		} else {
			titleBar.updateImageAction(id, actionRes);
		}
	}

	protected void setTitleImage(int id, boolean showBack, boolean showClose) {
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setBackVisible(showBack);
		titleBar.setCloseVisible(showClose);
		titleBar.setTitleImageView(id);
	}

	protected Map<String, String> getCommonParams() {
		return SenBaApplication.getInstance().getCommonParams();
	}

	protected <T> T createDao(Class<T> clazz) {
		return DaoFactory.newInstance(getActivity()).createDaoHelper(clazz);
	}

	/**
	 * Set after super.onDestroy; the result callbacks check it so late responses don't touch the
	 * views.
	 */
	protected boolean destroyed = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// onRelease runs before the view fields are cleared, so subclasses can still reach their
		// views in it.
		onRelease();
		contentLayout = null;
		titleBar = null;
		rootView = null;
	}

	@Override
	public void onActionClick(int actionId) {

	}

	public void onRelease() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onFail(int requestCode, ErrorType type, int statusCode,
			String message) {
		// When the fragment is alive, a non-empty message is shown as a toast and the retry view
		// then replaces the content.
		if (!destroyed) {
			if(!TextUtils.isEmpty(message)){
				ToastUtils.show(activity, message);
			}
			showRetryError("", -1);
		}
	}

	@Override
	public void onEmpty(int requestCode) {
		// Like onFail, this is ignored after destruction.
		if (!destroyed) {
			showError("", -1);
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseRestfulResultData data) {
		// Does nothing beyond the check; subclasses override it to handle the data.
		if (destroyed) {
			return;
		}
	}

	/**
	 * @Description: 触发重试
	 */
	@Override
	public void onLoadingRetry() {
	}

	@Override
	public void onBackClick() {
		// Back and close both finish the host activity.
		activity.finish();
	}

	@Override
	public void onCloseClick() {
		activity.finish();
	}
}
