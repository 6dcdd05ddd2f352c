/*
 * Renders the baby time timeline. Each BabyTimeModel row shows its text, a retry button when its
 * state is 3, its images, the baby's age at that date, and the day and month. One picture uses a
 * single ImageView and several use a BabyTimeListImageGridView backed by a fresh
 * BabyTimeImageListAdapter; both open GalleryActvity at the tapped index. Tapping the content
 * opens BabyTimeDetailActivity for result 103 through the host Activity, and the retry button
 * restarts PublishBabyTimeService for that entry. Rows themselves are disabled, so all interaction
 * goes through these child listeners.
 */
package com.android.senba.adapter.babytime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.babytime.BabyTimeDetailActivity;
import com.android.senba.activity.babytime.BabyTimeHomeActvity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyTimeImageModel;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.service.PublishBabyTimeService;
import com.android.senba.utils.Prefs;
import com.android.senba.utils.SenBaImageLoader;
import com.android.senba.view.babytime.BabyTimeListImageGridView;

import java.util.ArrayList;
import java.util.List;

public class BabyTimeListAdapter extends SimpleBaseAdapter<BabyTimeModel> {
    /**
     * Kept apart from mContext because startActivityForResult needs an Activity, and the detail
     * screen's result returns to it.
     */
    private Activity activity;

    public BabyTimeListAdapter(Context context, Activity activity, List<BabyTimeModel> list) {
        super(context, list);
        this.activity = activity;
    }

    public static class ViewHolder {
        public ImageView singleImage;
        private BabyTimeListImageGridView imagesGridView;
        private TextView day;
        private TextView month;
        public TextView babyTimeContent;
        private TextView babyMonth;
        private ImageView repeatBtn;
        private RelativeLayout contentLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BabyTimeModel babyTimeModel = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_babytime_list, null);
            viewHolder = new ViewHolder();
            viewHolder.babyTimeContent = (TextView) convertView.findViewById(R.id.tv_baby_time_content);
            viewHolder.babyMonth = (TextView) convertView.findViewById(R.id.tv_baby_month);
            viewHolder.singleImage = (ImageView) convertView.findViewById(R.id.iv_single_image);
            viewHolder.imagesGridView = (BabyTimeListImageGridView) convertView.findViewById(R.id.gv_baby_time_image);
            viewHolder.day = (TextView) convertView.findViewById(R.id.tv_baby_time_day);
            viewHolder.month = (TextView) convertView.findViewById(R.id.tv_baby_time_month);
            viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_content);
            viewHolder.repeatBtn = (ImageView) convertView.findViewById(R.id.btn_repeat);
            // Registered once per inflated row: when the grid scraps a cell, its bitmap is
            // released through SenBaImageLoader and cleared from the ImageView. The cast relies on
            // every grid cell carrying a BabyTimeImageListAdapter.ViewHolder tag, which holds
            // because showImage only sets that adapter on the grid.
            viewHolder.imagesGridView.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    BabyTimeImageListAdapter.ViewHolder viewHolder = (BabyTimeImageListAdapter.ViewHolder) view.getTag();
                    SenBaImageLoader.getInstance(mContext.getApplicationContext()).recycleImageViewBitMap(viewHolder.imageView);
                    viewHolder.imageView.setImageBitmap(null);
                }
            });
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 文本内容
        if (!TextUtils.isEmpty(babyTimeModel.getText())) {
           // Text is cleared as well as hidden, so a recycled row never shows another entry's
           // text.
           viewHolder.babyTimeContent.setVisibility(View.VISIBLE);
            viewHolder.babyTimeContent.setText(babyTimeModel.getText());
        } else {
            viewHolder.babyTimeContent.setText("");
            viewHolder.babyTimeContent.setVisibility(View.GONE);
        }
        
        // 上传失败
        if(babyTimeModel.getState().intValue()== 3){
            viewHolder.repeatBtn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.repeatBtn.setVisibility(View.GONE);
        }
        
        showImage(viewHolder, babyTimeModel);
        showAge(viewHolder, babyTimeModel);
        showDate(viewHolder, babyTimeModel);
        // Listeners are reattached on each bind so they capture the model at the current position,
        // not the one from the row's earlier use.
        viewHolder.singleImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery at index 0, which matches the single-image case where only one
                // picture exists.
                gotoGalleryActvity(babyTimeModel.getImages(),0);
            }
        });
        
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,BabyTimeDetailActivity.class);
                intent.putExtra("model",babyTimeModel);
                // Request code 103 is what the host Activity receives in onActivityResult when the
                // detail screen finishes.
                activity.startActivityForResult(intent, 103);
            }
        });
        
        viewHolder.repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishBabyTimeService.startPublish(mContext.getApplicationContext(), babyTimeModel);
            }
        });
        return convertView;
    }

    /**
     * Fills day and month only when the date splits into exactly three parts, taking the third as
     * the day and the second plus 月 as the month. For example, parts 2015, 03, 08 give 08 and 03月.
     * Otherwise the views keep their previous text.
     */
    private void showDate(ViewHolder viewHolder, BabyTimeModel babyTimeModel) {
        String date = babyTimeModel.getDate();
        if (!TextUtils.isEmpty(date)) {
            String[] dates = DateUtil.splitByDash(date);
            if (dates != null && dates.length == 3) {
                viewHolder.day.setText(dates[2]);
                viewHolder.month.setText(dates[1] + "月");
            }
        }
    }

    /**
     * Bound to one entry's image list, so a tap on grid cell n opens the gallery at index n of
     * that same list.
     */
    private class GridViewImageClickListener implements AdapterView.OnItemClickListener {
        private List<BabyTimeImageModel> list;

        public GridViewImageClickListener(List<BabyTimeImageModel> l) {
            list = l;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            gotoGalleryActvity(list, position);
        }
    }
    
    /**
     * Sends the full pic URLs of every image, not the thumbs, along with the start index, the save
     * mode and BabyTimeHomeActvity as the target class.
     */
    private void gotoGalleryActvity(List<BabyTimeImageModel> list, int pos){
        ArrayList<String> images = new ArrayList<String>();
        for (BabyTimeImageModel model : list) {
            images.add(model.getPic());
        }
        Intent intent = new Intent(mContext, GalleryActvity.class);
        intent.putStringArrayListExtra(GalleryActvity.extraImages, images);
        intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeSave);
        intent.putExtra(GalleryActvity.extraIndex, pos);
        intent.putExtra(GalleryActvity.extraTargetClass, BabyTimeHomeActvity.class);
        mContext.startActivity(intent);
    }

    /**
     * The birthday comes from the babyBirthday preference and is parsed with parseCompactDate,
     * while the entry date is parsed with parseDate. INVISIBLE rather than GONE keeps the label's
     * space when either date is missing.
     */
    private void showAge(ViewHolder viewHolder, BabyTimeModel babyTimeModel) {
        String birthday = Prefs.getString(mContext, "babyBirthday", "");
        if (!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(babyTimeModel.getDate())) {
            viewHolder.babyMonth.setVisibility(View.VISIBLE);
            viewHolder.babyMonth.setText(DateUtil.formatDateInterval(DateUtil.parseCompactDate(birthday), DateUtil.parseDate(babyTimeModel.getDate())));
        } else {
            viewHolder.babyMonth.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One image shows its thumb in singleImage, several get a new BabyTimeImageListAdapter on the
     * grid, and none hides both views. Each branch sets both visibilities, so recycled rows are
     * reset.
     */
    private void showImage(ViewHolder viewHolder, BabyTimeModel babyTimeModel) {
        List<BabyTimeImageModel> images = babyTimeModel.getImages();
        if (images != null && images.size() > 0) {
            if (images.size() == 1) {
                viewHolder.singleImage.setVisibility(View.VISIBLE);
                viewHolder.imagesGridView.setVisibility((View.GONE));
                String imageUrl = images.get(0).getThumb();
                if (!TextUtils.isEmpty(imageUrl)) {
                    SenBaImageLoader.getInstance(mContext.getApplicationContext()).loadImage(imageUrl, viewHolder.singleImage,
                            R.drawable.default_icon);

                }
            } else {
                viewHolder.singleImage.setVisibility(View.GONE);
                viewHolder.imagesGridView.setVisibility((View.VISIBLE));
                viewHolder.imagesGridView.setAdapter(new BabyTimeImageListAdapter(mContext, images));
                viewHolder.imagesGridView.setOnItemClickListener(new GridViewImageClickListener(babyTimeModel.
                        getImages()));
            }
        } else {
            viewHolder.singleImage.setVisibility(View.GONE);
            viewHolder.imagesGridView.setVisibility((View.GONE));
        }
    }

    /**
     * Disabling rows keeps the list from consuming taps, leaving clicks to the content, image and
     * retry listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
