/*
 * Builds one guide page per image resource up front and hands those same View objects to a
 * ViewPager. The constructor inflates every page once through initView and loads each bitmap
 * through SenBaImageLoader. After that, instantiateItem and destroyItem only attach and detach the
 * prebuilt views by position. Only the last page shows its button, which clears the guide
 * preference, opens HomeActivity and closes the hosting activity.
 */
package com.android.senba.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.activity.HomeActivity;
import com.android.senba.utils.Prefs;
import com.android.senba.utils.SenBaImageLoader;

import java.util.ArrayList;

public class GuideViewPagerAdapter extends PagerAdapter {

    /**
     * 屏幕图片ID
     */
    private int[] images;
    /**
     * 滚动图片集合
     */
    private ImageView[] mImageViews;
    /**
     * 滚动图片视图集合
     */
    private ArrayList<View> mViewList;
    /**
     * 上下文activity
     */
    private Activity activity;

    /**
     * 构造方法
     * 
     * @param activity
     * @param images
     */
    public GuideViewPagerAdapter(Activity activity, int[] images) {
        this.activity = activity;
        this.images = images;
        // Pages are built only for a non-empty image array; otherwise the view list stays null.
        if (images != null && images.length > 0) {
            mImageViews = new ImageView[images.length];
            initView();
        }
    }

    private void initView() {
        mViewList = new ArrayList<View>();
        for (int i = 0; i < images.length; i++) {
            View item = LayoutInflater.from(activity).inflate(R.layout.item_guide, null);
            ImageView iv = (ImageView) item.findViewById(R.id.guide_iv);
            ImageButton ib = (ImageButton) item.findViewById(R.id.guide_btn);
            iv.setImageBitmap(SenBaImageLoader.getInstance(activity.getApplicationContext())
                    .getResoureImage(images[i]));
            // The exit button is shown only on the final page; with three images, only index 2
            // shows it.
            if (i == (images.length - 1)) {
                ib.setVisibility(View.VISIBLE);
            } else {
                ib.setVisibility(View.GONE);
            }
            ib.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Storing false under "guideStart" records that the guide has been seen, and
                    // finish() removes the guide from the back stack so Back does not return to
                    // it.
                    Prefs.setNeedGuide(activity, "guideStart", false);
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    activity.finish();
                }
            });
            mImageViews[i] = iv;
            mViewList.add(item);
        }
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so an identity comparison is enough to
        // match a page to its key.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in mViewList after removal, so the same instance is attached again when
        // the pager returns to this position.
        container.removeView(mViewList.get(position));
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

}
