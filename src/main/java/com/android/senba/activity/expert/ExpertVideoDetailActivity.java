/*
 * Shows an expert video item: title, date, HTML description, and a cover image that opens
 * full-screen playback when tapped. It binds the audio and floating-view services while its
 * content is built. In onDestroy it unbinds the audio service before the base teardown runs.
 */
package com.android.senba.activity.expert;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.event.BooleanHolder;
import com.android.senba.restful.resultdata.ExpertSourceDetailResultData;
import com.android.senba.view.htmlHelper.HtmlTextLayout;
import com.android.senba.view.videoview.JCVideoPlayerStandardFresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.a_2;

/**
 * 视频资源
 */
public class ExpertVideoDetailActivity extends ExpertBaseDetailActivity {

    private TextView titleView, dateView;
    private HtmlTextLayout htmlTextLayout;
    private SimpleDraweeView coverView;
    private View contentView;
    @Override
    protected View onLoadStart() {
        initViews();
        bindAudioService();  //绑定音频播放Service
        bindFloatService();  //绑定浮标Service
        return contentView;
    }

    @Override
    protected void bindData(final ExpertSourceDetailResultData data) {
        titleView.setText(data.title);
        dateView.setText(data.time);
        htmlTextLayout.setHtmlText(data.detailText);
        // The default video image shows until the cover is loaded.
        loadImage(data.imgSrc, coverView, R.drawable.video_bg_default);
        // Tapping the cover passes the video URL, a callback, the player view class and the item
        // title to JCFullScreenActivity.a.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JCFullScreenActivity.a(ExpertVideoDetailActivity.this, data.sourceSrc, new a_2()
                        {
                          // The callback's first method posts BooleanHolder(true) and its second
                          // posts BooleanHolder(false) on EventBus, for subscribers of
                          // BooleanHolder events.
                          @Override
                          public void a()
                           {
                              EventBus.getDefault().post(new BooleanHolder(true));
                          }
                          @Override
                          public void b()
                           {
                              EventBus.getDefault().post(new BooleanHolder(false));
                          }
                        }, JCVideoPlayerStandardFresco.class,new Object[]{data.title});
            }
        });
    }

    private void initViews(){
        // Inflated without a parent; the base class adds it to its header container.
        contentView = LayoutInflater.from(this).inflate(R.layout.view_video_detail, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        dateView = (TextView) contentView.findViewById(R.id.date);
        htmlTextLayout = (HtmlTextLayout) contentView.findViewById(R.id.htmlText);
        coverView = (SimpleDraweeView) contentView.findViewById(R.id.headImgBtn);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the audio service bind made in onLoadStart.
        unbindAudioService();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
