/*
 * Feeds a ViewPager with pages built from a list of image URLs, loading each URL into an image
 * layout and reporting taps by page index to the callback given at construction. setImageList must
 * be called before the pager reads the count, and each call makes every page be rebuilt.
 */
package com.android.senba.adapter.mySenba;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.utils.SenBaImageLoader;

import java.util.List;

/**
 * 
 *父母学堂ViewPager的Adapter
 */
public class ParentHandbookAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mList;
	private ViewPagerItemClick mViewPagerItemClick;
	
	public interface ViewPagerItemClick{
		void onViewPagerItemClick(int position);
	}

	public ParentHandbookAdapter(Context context,
			ViewPagerItemClick viewPagerItemClick) {
		mContext = context;
		mViewPagerItemClick = viewPagerItemClick;
	}

	public void setImageList(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and re-create all pages after setImageList, so a
		// new URL list replaces the old images.
		return POSITION_NONE;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		String imageUrl = "";
		// A null or empty list leaves the URL empty, and then no image is requested.
		if (mList != null && mList.size() > 0) {
			imageUrl = mList.get(position);
		}

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.image_banner_layout, null);
		ImageView bg = (ImageView) view.findViewById(R.id.image_banner_bg);
		if (!TextUtils.isEmpty(imageUrl)) {
			SenBaImageLoader
					.getInstance(mContext.getApplicationContext())
					.loadImage(imageUrl, bg,
							R.drawable.parent_handbook_7);
		}
		container.addView(view, -1, -1);
		
		// Called when the user taps the page.
		final int clickPosition = position;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mViewPagerItemClick!= null){
					mViewPagerItemClick.onViewPagerItemClick(clickPosition);
				}
			}
		});
		
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
