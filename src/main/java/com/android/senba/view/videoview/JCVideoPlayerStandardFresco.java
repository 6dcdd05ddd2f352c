package com.android.senba.view.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Video player whose cover image is a Fresco view, so it loads through ImageLoader; the cover hides while playing.
 */
public class JCVideoPlayerStandardFresco extends JCVideoPlayerStandard {

    public SimpleDraweeView thumbImageView;

    public JCVideoPlayerStandardFresco(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandardFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cover is created in code and inserted into the player's own layout.
        thumbImageView = new SimpleDraweeView(context);
        // above the video surface, below the title and the start button
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPlayingChanged(boolean playing) {
        super.onPlayingChanged(playing);
        // The cover is gone during playback so the video shows. It returns whenever playback
        // stops.
        thumbImageView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }
}
