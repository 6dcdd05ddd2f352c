/*
 * Binds one BabyTimeModel entry: text with emoji, either one sized image or a three-column
 * thumbnail grid, the baby's age at the entry date, day and month, a visibility icon, like and
 * comment counts, and a resend button. setData runs the bind helpers and then re-attaches every
 * click handler so each one captures the current model. Image taps open GalleryActvity with
 * full-size pictures, content and comment taps go out through BabyTimeClickListener with a section
 * index, and like taps go to BabyTimeLikeRestful.
 */
package com.android.senba.adapter.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.babytime.BabyTimeDetailActivity;
import com.android.senba.activity.babytime.BabyTimeSettingPermissionActivity;
import com.android.senba.activity.babytime.OwnBabyTimeActivity;
import com.android.senba.activity.mySenba.GalleryActvity;
import com.android.senba.adapter2.BabyTimeImagesAdapter;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.ImageModel;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.BabyTimeLikeRestful;
import com.android.senba.service.PublishBabyTimeService;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.ImageUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.DrawableCenterTextView;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.recyclerView.layout.WrapGridLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class BabyTimeViewHolder extends BaseRecyclerHolder<BabyTimeModel> {
    public TextView contentView;
    private TextView dayView;
    private TextView monthView;
    public SimpleDraweeView singleImageView;
    private CustomRecyclerView imageGrid;
    private TextView ageMonthView;
    private RelativeLayout contentLayout;
    private ImageView repeatButton;
    private DrawableCenterTextView likeButton;
    private DrawableCenterTextView commentButton;
    private LinearLayout imageLayout;
    private BabyTimeImagesAdapter imageAdapter;
    private ImageView permissionIcon;

    /**
     * This field, like userId, userInfo and listener, is set only by the five-argument
     * constructor. A holder made with the single-View constructor leaves them null, yet setData
     * reads userInfo in bindBabyAge.
     */
    private BabyTimeLikeRestful likeRestful;
    private String userId;
    private UserInfoModel userInfo;
    private BabyTimeClickListener listener;

    public BabyTimeViewHolder(View itemView) {
        super(itemView);
    }

    public BabyTimeViewHolder(ViewGroup parent, int layout, String userId, UserInfoModel userInfo, BabyTimeClickListener listener) {
        super(parent, layout);
        likeRestful = new BabyTimeLikeRestful(getContext());
        this.userId = userId;
        this.userInfo = userInfo;
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.tv_baby_time_content);
        ageMonthView = (TextView) findView(R.id.tv_baby_month);
        singleImageView = (SimpleDraweeView) findView(R.id.iv_single_image);
        imageGrid = (CustomRecyclerView) findView(R.id.gv_baby_time_image);
        dayView = (TextView) findView(R.id.tv_baby_time_day);
        monthView = (TextView) findView(R.id.tv_baby_time_month);
        contentLayout = (RelativeLayout) findView(R.id.layout_content);
        repeatButton = (ImageView) findView(R.id.btn_repeat);
        commentButton = (DrawableCenterTextView) findView(R.id.tv_babytime_comment);
        likeButton = (DrawableCenterTextView) findView(R.id.tv_babytime_like);
        imageLayout = (LinearLayout) findView(R.id.layout_babytime_image);
        permissionIcon = (ImageView) findView(R.id.iv_babytime_permission);

        RecyclerDividers.addHorizontalDivider(imageGrid, R.color.white, 10, true);
        RecyclerDividers.addGridDividerEnd(imageGrid, R.color.white, 10, true);

        // Each holder has one images adapter, reused across binds; bindImages clears and refills
        // it for entries with several images.
        imageAdapter = new BabyTimeImagesAdapter(getContext());
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void setData(final BabyTimeModel model) {
        // 填充文本内容，若没有文本则隐藏
        if (!TextUtils.isEmpty(model.getText())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(ContentFilter.toSpannable(getContext(),
                    EmojiParser.getInstance(getContext()).parse(model.getText())));
        } else {
            // The text is cleared as well as hidden so a recycled holder does not keep the
            // previous entry's text.
            contentView.setText("");
            contentView.setVisibility(View.GONE);
        }
        // 填充状态，判断是否显示重发按钮
        if (model.getState() == 3) {
            repeatButton.setVisibility(View.VISIBLE);
        } else {
            repeatButton.setVisibility(View.GONE);
        }
        // 绑定图片
        bindImages(model);
        // These helpers touch separate views, so their order does not affect the result.
        bindBabyAge(model);
        bindDate(model);
        updatePermission(model);
        // 点击事件
        singleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is used because the single image view is shown only when the entry has
                // exactly one image.
                openGallery(model.getImages(), 0);
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(model, 0);
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context outlives the activity that hosts this list, so the
                // started publish is not tied to that activity.
                PublishBabyTimeService.startPublish(getContext().getApplicationContext(), model);
            }
        });
        // 点赞评论
        bindComments(model);
    }

    private void updatePermission(BabyTimeModel model) {
        // An empty value or PERMISSION_ALL hides the icon, PERMISSION_FRIENDS shows
        // permission_protected, and PERMISSION_MYSELF shows permission_private. Any other value
        // leaves the icon as the previous bind left it.
        String per = model.getPermission();
        if (TextUtils.isEmpty(per)) {
            permissionIcon.setVisibility(View.GONE);
        } else {
            if (per.equals(BabyTimeSettingPermissionActivity.PERMISSION_ALL)) {
                permissionIcon.setVisibility(View.GONE);
            } else if (per.equals(BabyTimeSettingPermissionActivity.PERMISSION_FRIENDS)) {
                permissionIcon.setVisibility(View.VISIBLE);
                permissionIcon.setImageResource(R.drawable.permission_protected);
            } else if (per.equals(BabyTimeSettingPermissionActivity.PERMISSION_MYSELF)) {
                permissionIcon.setVisibility(View.VISIBLE);
                permissionIcon.setImageResource(R.drawable.permission_private);
            }
        }
    }

    private void bindComments(final BabyTimeModel model) {
        // The counts are concatenated into strings because TextView.setText(int) would treat a
        // bare int as a string resource id.
        commentButton.setText("" + model.getComments());
        likeButton.setText("" + model.getLikes());

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(model, 2);
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the model to BabyTimeLikeRestful, with likeButton given for both view
                // arguments; this holder does not change the count or the selection itself.
                likeRestful.likeOrUnLike(model, likeButton, likeButton);
            }
        });

        // An isLike of 0 clears the selected state and 1 sets it; any other value keeps the
        // selection from the holder's previous bind.
        if (model.getIsLike() == 0) {
            likeButton.setSelected(false);
        } else if (model.getIsLike() == 1) {
            likeButton.setSelected(true);
        }
    }

    /**
     * pos names the section: 0 comes from the content area and 2 from the comment button.
     * titleNeedShowMore is true when the stored "userId" preference equals this holder's userId.
     */
    private void openDetail(BabyTimeModel model, int pos) {
        Intent intent = new Intent(getContext(), BabyTimeDetailActivity.class);
        intent.putExtra("titleNeedShowMore",
                (AppPreferences.getString(getContext(), "userId", "").equals(userId)));
        intent.putExtra("model", model);
        intent.putExtra("pos", pos);
        // The tap leaves the holder only through listener; with a null listener nothing is
        // reported.
        if (listener != null) {
            listener.onDetailClick(model, pos);
        }
    }

    private void bindDate(BabyTimeModel model) {
        String dateStr = model.getDate();
        if (!TextUtils.isEmpty(dateStr)) {
            // Only a value that splits into exactly three dash-separated parts is shown: the third
            // part becomes the day, and the second followed by 月 becomes the month. An empty value
            // or any other shape leaves both views with their previous text.
            String[] dateStrs = DateUtil.splitByDash(dateStr);
            if (dateStrs != null && dateStrs.length == 3) {
                dayView.setText(dateStrs[2]);
                monthView.setText(dateStrs[1] + "月");
            }
        }
    }

    private void openGallery(List<ImageModel> images, int pos) {
        // The gallery gets getPic of every image rather than the thumbs shown in the list. It
        // opens at index pos in save mode, with OwnBabyTimeActivity as its target class.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageModel model : images) {
            urls.add(model.getPic());
        }
        Intent intent = new Intent(getContext(), GalleryActvity.class);
        intent.putStringArrayListExtra(GalleryActvity.extraImages, urls);
        intent.putExtra(GalleryActvity.extraSaveMode, GalleryActvity.modeSave);
        intent.putExtra(GalleryActvity.extraIndex, pos);
        intent.putExtra(GalleryActvity.extraTargetClass, OwnBabyTimeActivity.class);
        getContext().startActivity(intent);
    }

    private void bindBabyAge(BabyTimeModel model) {
        // Both the birthday (parsed with parseCompactDate) and the entry date (parsed with
        // parseDate) are needed to build the label. If either is empty, the label becomes
        // INVISIBLE rather than GONE, so it still takes up its space.
        String birthdayStr = userInfo.getBabyBirthday();
        if (!TextUtils.isEmpty(birthdayStr) && !TextUtils.isEmpty(model.getDate())) {
            ageMonthView.setVisibility(View.VISIBLE);
            ageMonthView.setText(DateUtil.formatDateInterval(DateUtil.parseCompactDate(birthdayStr),
                    DateUtil.parseDate(model.getDate())));
        } else {
            ageMonthView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindImages(BabyTimeModel model) {
        List<ImageModel> images = model.getImages();
        // A null or empty list hides the whole image area, one image uses singleImageView, and two
        // or more use the grid.
        if (images != null && images.size() > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            if (images.size() == 1) {
                singleImageView.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
                String url = images.get(0).getThumb();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) singleImageView
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                Log.e("layoutParams.width", "" + singleImageView.getWidth());
                // getWidth is 0 until the view has been laid out; the non-positive check below
                // covers that case.
                int height = BabyUtils.calculateScaledHeight(getContext(), url,
                        singleImageView.getWidth());
                // The height is capped at image_babytime_signle_width, and any result of 0 or less
                // also falls back to that value. Say that dimension resolves to 600 px: a computed
                // 900 becomes 600, 0 becomes 600, and 400 stays 400.
                if (height > ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_signle_width)) {
                    height = ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_signle_width);
                }
                if (height <= 0) {
                    height = ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_signle_width);
                }
                params.height = height;
                singleImageView.setLayoutParams(params);
                if (!TextUtils.isEmpty(url)) {
                    loadImage(url, singleImageView);
                }
                ImageUtils.logImageSize(url, singleImageView);
            } else {
                singleImageView.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                // The adapter is cleared first so a recycled grid shows only this entry's images.
                imageAdapter.clear();
                imageAdapter.addAll(model.getImages());
                imageGrid.setLayoutManager(new WrapGridLayoutManager(getContext(), 3));
                // A new listener bound to this entry's list is attached, so a grid tap opens the
                // gallery at the tapped index of the right entry.
                imageAdapter.setOnItemClickListener(new ImageGridClickListener(
                        model.getImages()));
            }
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the image list of the entry it was created for, and uses grid position i directly as
     * the gallery start index.
     */
    private class ImageGridClickListener implements RecyclerArrayAdapter.OnItemClickListener {
        private List<ImageModel> images;

        public ImageGridClickListener(List<ImageModel> images) {
            this.images = images;
        }

        @Override
        public void onItemClick(int i) {
            openGallery(images, i);
        }
    }

    /**
     * Receives the model and section index: 0 from the content area and 2 from the comment button.
     */
    public interface BabyTimeClickListener {
        void onDetailClick(BabyTimeModel model, int pos);
    }
}
