/*
 * Pages through a list of photo paths, building each page from a new PhotoWallPreviewView. That
 * view loads its image and reports taps on the image to the click listener given at construction.
 * The paths list is kept by reference and has no setter. Since getItemPosition is not overridden,
 * ViewPager keeps existing pages when notified of changes.
 */
package com.android.senba.adapter4;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.senba.photopicker.view.PhotoWallPreviewView;

import java.util.ArrayList;

public class PhotoPreviewPagerAdapter extends PagerAdapter {

    private ArrayList<String> paths;

    private View.OnClickListener  clickListener;

    private Context           context;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public PhotoPreviewPagerAdapter(Context context, ArrayList<String> paths,
            View.OnClickListener listener) {
        this.paths = paths;
        this.clickListener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public View createPageView(ViewGroup container, int position) {
        PhotoWallPreviewView previewView = new PhotoWallPreviewView(context,
                paths.get(position));
        View view = previewView.getView();
        previewView.setGestureImageViewClickListener(clickListener);
        // Each instantiation loads the image again, because pages are rebuilt rather than cached
        // once ViewPager destroys them.
        previewView.loadAndShowImage();
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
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
