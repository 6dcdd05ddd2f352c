/*
 * Feeds image pages to a ViewPager from a list of image paths set with setPaths. Each page
 * inflates the banner image layout, loads its path through ImageLoader, then notifies the
 * OnPageShownListener with its position. getItemPosition returns POSITION_NONE, so every setPaths
 * call rebuilds all pages.
 */
package com.android.senba.adapter4;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 广告滚动栏的适配器
 * 
 */
public class ImagePagerAdapter extends PagerAdapter {

	private OnPageShownListener pageListener;
	private Context context;

	private List<String> paths;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
	}

	/**
	 * Called from createPageView, so it fires when ViewPager creates a page. That includes
	 * neighbouring pages the pager builds before they are scrolled into view.
	 */
	public interface OnPageShownListener {
		void onPageShown(int position);
	}

	public ImagePagerAdapter(Context context, OnPageShownListener pageListener) {
		this.context = context;
		this.pageListener = pageListener;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public View createPageView(ViewGroup container, int position) {
		// path stays the empty string when the list is null or empty, which skips the image load
		// below.
		String path = "";
		if (paths != null && paths.size() > 0) {
			path = paths.get(position);
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.image_banner_layout, null);
		SimpleDraweeView draweeView = (SimpleDraweeView) view
				.findViewById(R.id.image_banner_bg);
		if (!TextUtils.isEmpty(path)) {
			ImageLoader.getInstance(context.getApplicationContext()).display(draweeView, path,
					R.drawable.parent_handbook_7);
		}
		container.addView(view, ViewPager.LayoutParams.MATCH_PARENT,
				ViewPager.LayoutParams.MATCH_PARENT);
		if (pageListener != null) {
			pageListener.onPageShown(position);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
