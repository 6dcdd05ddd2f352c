/*
 * Shows one theme entry in a grid: its thumbnail, resized to a square of
 * image_babytime_multi_width, plus a check mark that is visible only when the data reports
 * isCheck.
 */
package com.android.senba.adapter.listener;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.restful.resultdata.BabyTimeThemeResultData;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class BabyTimeThemeViewHolder extends BaseRecyclerHolder<BabyTimeThemeResultData> {
    private SimpleDraweeView imageView;
    private ImageView checkView;

    public BabyTimeThemeViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initViews() {
        imageView = (SimpleDraweeView) findView(R.id.iv_baby_time_list);
        checkView = (ImageView) findView(R.id.iv_baby_time_theme_check);

    }

    @Override
    public void setData(BabyTimeThemeResultData data) {
        String url = data.getThumb();
        // An empty thumb skips loading, so the drawee keeps whatever it showed for an earlier item
        // in a recycled holder.
        if (!TextUtils.isEmpty(url)) {
            loadImageWithOptions(url, imageView,
                    buildResizeOptions(ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_multi_width)
                            , ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_multi_width)));
        }
        // Both branches set visibility explicitly, so a recycled holder never keeps the check mark
        // of its earlier item.
        if (data.isCheck()){
            checkView.setVisibility(View.VISIBLE);
        }else {
            checkView.setVisibility(View.GONE);
        }
    }
}
