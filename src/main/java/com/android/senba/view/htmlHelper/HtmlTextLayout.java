/*
 * Renders an HTML string as a vertical stack of child views. When videoInfo is set, a video player
 * is added first. Then each fragment returned by HtmlImageUtils.extractImageTags becomes either an
 * image view, if it has an image source, or a TextView. videoInfo and the image click listener are
 * only read during rendering, so setVideoInfo and setOnHtmlImageViewClickListener must be called
 * before setHtmlText. Image URLs are collected into imageModels in document order, and that list
 * backs the click callback, getImageModel and getImageModels. The text colour and size setters
 * restyle existing TextViews and are remembered for TextViews built later.
 */
package com.android.senba.view.htmlHelper;

import android.content.Context;
import android.graphics.PointF;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.event.BooleanHolder;
import com.android.senba.model.ImageModel;
import com.android.senba.model.ThreadModel;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.HtmlImageUtils;
import com.android.senba.util.LogUtils;
import com.android.senba.util.NetworkUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.SenbaFontTagHandler;
import com.android.senba.view.videoview.JCVideoPlayerStandardFresco;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.senba.photopicker.utils.ScreenUtils;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.a_2;

import java.util.ArrayList;
import java.util.List;

public class HtmlTextLayout extends LinearLayout {

    /**
     * A value of 0 means no size was set, and new TextViews then use 16.
     */
    private float textSize;
    private String htmlText;
    /**
     * Holds a colour resource id that is resolved through getColor. 0 means the TextView's default
     * colour is left unchanged.
     */
    private int textColor;
    private OnHtmlImageClickListener imageClickListener;
    private List<ImageModel> imageModels;

    public HtmlTextLayout(Context context) {
        super(context);
    }

    public HtmlTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HtmlTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getHtmlText() {
        return htmlText;
    }

    public ThreadModel.VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ThreadModel.VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    private ThreadModel.VideoInfo videoInfo;

    /**
     * Each call rebuilds every child view from scratch, including the video player.
     */
    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
        renderHtml(htmlText);
    }

    public void setCustomTextColor(int color) {
        this.textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(getResources().getColor(color));
            }
        }
    }

    /**
     * TextView.setTextSize(float) reads the size in scaled pixels (sp).
     */
    public void setCustomTextSize(float size) {
        this.textSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof TextView) {
                ((TextView) childView).setTextSize(size);
            }
        }
    }

    public void setOnHtmlImageViewClickListener(OnHtmlImageClickListener maskFrameLayoutHtmlClickListener) {
        this.imageClickListener = maskFrameLayoutHtmlClickListener;
    }

    JCVideoPlayerStandardFresco videoPlayer;

    private void renderHtml(String htmlText) {
        setOrientation(VERTICAL);
        // Removing all views first means repeated calls replace the content instead of appending
        // to it.
        removeAllViews();

        if (videoInfo != null) {
            videoPlayer = new JCVideoPlayerStandardFresco(getContext());
            // The player is a square whose side is the screen width minus 18dp.
            int videoLength = ScreenUtils.getScreenW() - ScreenUtils.dp2px(18);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(videoLength, videoLength);
            addView(videoPlayer, layoutParams);
            // The two callbacks post BooleanHolder(true) and BooleanHolder(false) on the default
            // EventBus, so other components can react to the player.
            videoPlayer.setActivityInterface(new a_2() {
                @Override
                public void a() {
                    EventBus.getDefault().post(new BooleanHolder(true));
                }

                @Override
                public void b() {
                    EventBus.getDefault().post(new BooleanHolder(false));
                }
            });
            videoPlayer.setNeedLandscape(false);
            LogUtils.logInfo("touch url xxx " +  videoInfo.videoUrl);
            videoPlayer.setUp(videoInfo.videoUrl, new Object[]{""});
            // start playback right away when both network checks pass
            if (NetworkUtils.isNetworkAvailable(getContext()) && NetworkUtils.isWifiConnected(getContext())) {
                // Clicking the start button from code begins playback without any user tap.
                videoPlayer.startButton.performClick();
            }
            ImageLoader.getInstance(getContext().getApplicationContext()).display(videoPlayer.thumbImageView, videoInfo.thumb);
        }
        // imageModels is replaced on every render, so the lists handed out earlier no longer
        // change. It is null until the first render.
        imageModels = new ArrayList<>();
        if (!TextUtils.isEmpty(htmlText)) {
            List<String> articles = HtmlImageUtils.extractImageTags(htmlText);
            for (int i = 0; i < articles.size(); i++) {
                String htmlContent = articles.get(i);
                if (HtmlImageUtils.hasImageSrc(htmlContent)) {
                    addImageView(htmlContent, i);
                } else {
                    addTextView(htmlContent, i);
                }
            }
        }
    }

    private void addTextView(String htmlText, int i) {
        TextView textView = new TextView(getContext());
        Log.e("html", htmlText);
        // The "\n\r" pair is replaced before a lone "\r", so the pair becomes one break instead of
        // a newline followed by a break.
        htmlText = htmlText.replace("\n\r", "<br />");
        htmlText = htmlText.replace("\r", "<br />");
        // Renaming the tags means font markup is handled by SenbaFontTagHandler rather than by
        // Html's own font handling.
        htmlText = htmlText.replace("font", "senbafont");
        if (i != 0) {
            // Converts 6dp to pixels for the gap above every fragment except the first.
            int magin = (int) (6 * getResources().getDisplayMetrics().density);
            textView.setPadding(0, magin, 0, 0);
        }
        textView.setText(Html.fromHtml(htmlText, null, new SenbaFontTagHandler(getContext())));
        float textSize = (this.textSize == 0.0f ? 16.0f : this.textSize);
        textView.setTextSize(textSize);
        if (textColor != 0) {
            textView.setTextColor(getResources().getColor(textColor));
        }
        // Adds 8 pixels of extra spacing between lines while keeping the line height multiplier at
        // 1.
        textView.setLineSpacing(8, 1);
        addView(textView, i);
    }

    private void addImageView(String htmlText, final int pos) {
        SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // If the view has no hierarchy, a default one is built so the focus point and scale type
        // can still be applied.
        if (hierarchy == null) {
            hierarchy = GenericDraweeHierarchyBuilder.newInstance(getContext().getResources()).build();
        }
        hierarchy.setActualImageFocusPoint(new PointF(0,0));
        draweeView.setHierarchy(hierarchy);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        draweeView.setAdjustViewBounds(true);
        // Copies this layout's own params before the width and height are overridden below.
        LayoutParams lp = new LayoutParams(getLayoutParams());
        if (pos != 0) {
            int magin = (int) (6 * getResources().getDisplayMetrics().density);
            lp.setMargins(0, magin, 0, 0);
        }

        String url = HtmlImageUtils.findFirstUrl(htmlText);
        lp.width = LayoutParams.MATCH_PARENT;
        int imgHeight = BabyUtils.calculateScaledHeight(getContext(), url, draweeView.getWidth());
        // If the scaled height cannot be computed (zero or below), a fixed dimension resource is
        // used instead.
        if (imgHeight <= 0) {
            imgHeight = ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.image_babytime_signle_width);
        }
        lp.height = imgHeight;
        draweeView.setLayoutParams(lp);
        // The index counts images only, not child views. For example, the fragments text, image,
        // text, image give image indices 0 and 1 at child positions 1 and 3.
        final int imageIndex = imageModels.size();
        imageModels.add(new ImageModel(url));
        if (imageClickListener != null) {
            draweeView.setClickable(true);
            draweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list, so the receiver can page through every image on the
                    // page starting at the one that was clicked.
                    imageClickListener.onImageClick(imageModels, imageIndex);
                }
            });
        }
        ImageLoader.getInstance(getContext()).display(draweeView, url, R.drawable.main_background);
        addView(draweeView, pos);
    }

    public ImageModel getImageModel(int pos) {
        // Out-of-range positions return null instead of throwing.
        if (pos < 0 || pos >= imageModels.size()) {
            return null;
        }
        return imageModels.get(pos);
    }

    public void release() {

    }

    public List<ImageModel> getImageModels() {
        return imageModels;
    }

    public interface OnHtmlImageClickListener {
        public void onImageClick(List<ImageModel> imageModels, int index);
    }
}
