/*
 * Supplies ViewPager pages for a banner list, each page an inflated image layout whose picture is
 * loaded from the banner's URL. setBanners must run before the pager asks for a count, because
 * getCount reads the list directly. Each notifyDataSetChanged makes every page be rebuilt, and a
 * tap on a page's image passes that page's banner to the listener given through setListener.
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
import com.android.senba.model.BannerModel;
import com.android.senba.utils.SenBaImageLoader;
import com.android.senba.view.AutoScrollBannerView;

import java.util.List;

public class AutoScrollPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<BannerModel> mList;
    private AutoScrollBannerView.OnBannerClickListener mListener;

    public AutoScrollPagerAdapter(Context context) {
        mContext = context;
    }

    public void setBanners(List<BannerModel> banners) {
        mList = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void setListener(AutoScrollBannerView.OnBannerClickListener l) {
        mListener = l;
    }

    /**
     * POSITION_NONE tells the ViewPager that no existing page is still valid, so after setBanners
     * every page is destroyed and re-created from the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        BannerModel b = null;
        // The modulo keeps the index inside the list; with 3 banners, position 5 maps to banner 2.
        // An empty list leaves b null, so no picture is requested and a tap reports null.
        if (mList.size() > 0) {
            b = mList.get(position % mList.size());
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.image_banner_layout, null);
        ImageView bg = (ImageView) view.findViewById(R.id.image_banner_bg);

        if (b != null && !TextUtils.isEmpty(b.getPic())) {
            SenBaImageLoader.getInstance(mContext.getApplicationContext()).loadImage(b.getPic(), bg,
                    R.drawable.default_icon);
        }
        bg.setOnClickListener(new BannerOnclickListener(b));

        // Both -1 values are MATCH_PARENT, so the page fills the pager.
        container.addView(view, -1, -1);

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

    private class BannerOnclickListener implements View.OnClickListener {
        BannerModel model;

        public BannerOnclickListener(BannerModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // mListener is read at tap time, so a listener set after the pages exist still
            // receives clicks.
            if (mListener != null) {
                mListener.onBannerClick(model);
            }
        }
    }
}
