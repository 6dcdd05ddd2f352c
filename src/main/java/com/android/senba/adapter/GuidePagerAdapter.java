/*
 * Shows a swipeable series of guide images, one page per image resource id. The constructor
 * inflates every page up front. The pager then only attaches and detaches those prebuilt views, so
 * each page view lives as long as the adapter. Only the last page shows its button, which records
 * that the guide has been seen, opens the login screen and closes the hosting activity.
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
import com.android.senba.activity.usercenter.Login2Activity;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.ImageUtils;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {

    private int[] guideImages = null;
    private ArrayList<View> views;
    private ImageView[] imageViews;

    private Activity activity;

    public GuidePagerAdapter(Activity activity, int[] guideImages) {
        super();
        this.activity = activity;
        this.guideImages = guideImages;
        // No pages are built for a null or empty array.
        if (guideImages != null && guideImages.length > 0) {
            imageViews = new ImageView[guideImages.length];
            initViews();
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        views = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++) {
           View view = LayoutInflater.from(activity).inflate(R.layout.item_guide, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_iv);
            ImageButton btn = (ImageButton) view.findViewById(R.id.guide_btn);
            imageView.setImageResource(guideImages[i]);
            // Every page has the button and every button gets the listener, but only the final
            // page makes it visible; with three images, only index 2 shows it.
            if (i == guideImages.length - 1) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written before the login screen starts, and finish() takes
                    // this screen off the back stack.
                    AppPreferences.putBoolean2(activity, "guideStart", false);
                    activity.startActivity(new Intent(activity, Login2Activity.class));
                    activity.finish();
                }
            });

            ImageUtils.logImageSize(""+guideImages[i], imageView);
            imageViews[i] = imageView;
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the same view it adds, which is what lets isViewFromObject match by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list and is added again when the page comes
        // back.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
