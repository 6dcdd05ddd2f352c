/*
 * Supplies banner pages to a ViewPager. setBanners stores the list and triggers a refresh,
 * instantiateItem inflates one image page per position, and destroyItem removes it again. Each
 * page loads its banner picture through ImageLoader. Taps go to the listener set with
 * setOnBannerClickListener, which receives the banner that page was built for. Because
 * getItemPosition reports every page as gone, each refresh rebuilds all pages from the current
 * list.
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
import com.android.senba.model.BannerModel;
import com.android.senba.view.AutoScrollBannerView;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 广告滚动栏的适配器
 * @see AutoScrollBannerView
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context                            context;

    private List<BannerModel>                  banners;

    private AutoScrollBannerView.OnBannerClickListener clickListener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned page view also serves as ViewPager's key object, which isViewFromObject
        // compares by identity and destroyItem casts back to a View.
        return createItemView(container, position);
    }

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
        // Together with POSITION_NONE in getItemPosition, this makes ViewPager discard the pages
        // it already built and recreate them from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    public void setOnBannerClickListener(
            AutoScrollBannerView.OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getItemPosition(Object object) {
        // Without this, ViewPager would keep already created pages after notifyDataSetChanged and
        // go on showing the old banners.
        return POSITION_NONE;
    }

    public View createItemView(ViewGroup container, int position) {
        BannerModel banner = null;
        // positions wrap around the banner list
        if (banners.size() > 0) {
            banner = banners.get(position % banners.size());
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.image_banner_layout, null);
        SimpleDraweeView draweeView = (SimpleDraweeView) view
               .findViewById(R.id.image_banner_bg);
        // Pages with no banner or an empty picture URL skip the load call entirely.
        if (banner != null && !TextUtils.isEmpty(banner.getPic())) {
            ImageLoader.getInstance(context.getApplicationContext()).display(draweeView, banner.getPic(),
                    R.drawable.default_icon);
        }

        // The listener captures this page's banner, which is still null when the list was empty.
        draweeView.setOnClickListener(new BannerClickListener(banner));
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
        // The identity check works because instantiateItem returns the view itself as the key.
        return arg0 == arg1;
    }

    private class BannerClickListener implements View.OnClickListener {
        BannerModel banner;

        public BannerClickListener(BannerModel banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onBannerClick(banner);
            }
        }
    }
}
