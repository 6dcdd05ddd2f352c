/*
 * Shows an expert audio item with a play button, seek bar and time labels, and drives playback
 * through the shared audio player service and the floating player view. onLoadStart builds the
 * views, registers with EventBus and starts both services. bindData then records the audio path
 * and binds the audio service. Playback state arrives as PlayStateHolder events filtered by audio
 * path, which update the button icon, the screen-on flag and the progress. The EventBus
 * registration and both service bindings are released in onDestroy.
 */
package com.android.senba.activity.expert;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.event.PlayStateHolder;
import com.android.senba.model.AudioPlayerInfo;
import com.android.senba.restful.resultdata.ExpertSourceDetailResultData;
import com.android.senba.service.AudioPlayerService;
import com.android.senba.service.BaseService;
import com.android.senba.view.audiofloatview.service.FloatViewService;
import com.android.senba.view.htmlHelper.HtmlTextLayout;

import de.greenrobot.event.EventBus;

public class ExpertAudioDetailActivity extends ExpertBaseDetailActivity {

    private SeekBar progressBar;
    private TextView progressTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private HtmlTextLayout htmlTextLayout;
    /**
     * Set when a press loads this screen's audio and cleared by a STATE_THREE event; it decides
     * whether the next press reloads the audio.
     */
    private boolean isPlaying=false;

    /**
     * Empty until bindData runs; progress updates and play events whose path differs from it are
     * ignored.
     */
    private String audioPath = "";
    /**
     * Kept so the total-time label can be restored from the server value after a STATE_THREE
     * reset.
     */
    private String durationText;

    private View contentView;

    private long savedPosition=0;
    private long currentPosition;

    private static final String TAG = ExpertAudioDetailActivity.class.getSimpleName();

    @Override
    protected View onLoadStart() {
        initViews();
        BaseService.start(this, AudioPlayerService.class);  //开启音频播放service,初始化悬浮按钮,绑定service
        BaseService.start(this, FloatViewService.class);
        // Only the float service is bound here; the audio service waits for bindData, so audioPath
        // is already set when onAudioServiceConnected checks it.
        bindFloatService();
        return contentView;
    }
    @Override
    protected void bindData(ExpertSourceDetailResultData data) {
        audioPath = data.sourceSrc;
        htmlTextLayout.setHtmlText(data.detailText.trim());
        htmlTextLayout.setCustomTextColor(R.color.s_font3);
        htmlTextLayout.setCustomTextSize(14.0f);
        durationText = data.durationTime;
        // Falls back to 00:00 when the server sends no duration; updateProgress later overwrites
        // this with the player's own total.
        totalTimeView.setText(TextUtils.isEmpty(data.durationTime) ? "00:00" : data.durationTime);
        bindAudioService();
    }

    @Override
    protected void onAudioServiceConnected() {
        super.onAudioServiceConnected();
        if(audioPlayerService!=null){
            // Reopening a screen whose audio is already playing shows the stop icon and marks it
            // playing, so the next press skips reloading.
            if(audioPlayerService.isPlayingPath(audioPath)){
                playButton.setImageResource(R.drawable.audio_stop);
                isPlaying = true;
            }
        }
    }

    private void initViews(){
        EventBus.getDefault().register(this);
        contentView = LayoutInflater.from(this).inflate(R.layout.view_audio_detail, null);
        progressTimeView = (TextView) contentView.findViewById(R.id.tv_progress_time);
        totalTimeView = (TextView) contentView.findViewById(R.id.tv_total_time);
        playButton = (ImageView) contentView.findViewById(R.id.iv_play_controller);
        progressBar=(SeekBar)contentView.findViewById(R.id.sb_play_progress);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayerService != null) {
                    // Because && binds tighter than ||, the audio is reloaded in two cases: this
                    // screen has not started it yet, or a path is set and the float view exists
                    // but is hidden. Otherwise the press only reaches playController.
                    if (!TextUtils.isEmpty(audioPath) && floatViewService != null && !floatViewService.isFloatViewShowing()
                            || !isPlaying) {
                        isPlaying=true;
                        audioPlayerService.loadAudio(audioPath);
                    }
                    if (floatViewService != null) {
                        floatViewService.setPlaying(true);
                        floatViewService.showFloatView();
                    }
                    audioPlayerService.playController();
                }
            }
        });
        htmlTextLayout = (HtmlTextLayout)contentView.findViewById(R.id.htmlText);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener());
    }
    /**
     * Pauses playback while the thumb is dragged and seeks to the last reported value on release.
     * updateProgress sets the bar's max to the total duration, so the value is in the same units
     * as the player position.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private long progress;

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
            this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (audioPlayerService != null) {
                audioPlayerService.pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (audioPlayerService != null) {
                audioPlayerService.seekTo(progress);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        savedPosition = currentPosition;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindAudioService();
        unbindFloatService();
    }

    /**
     * Clamps the position to the duration before showing it: position 125000 with total 120000
     * shows 120000 and fills the bar. Both values are cast to int for the SeekBar.
     */
    public void updateProgress(String key, long currentPosition, long totalDuration) {
        if(!TextUtils.isEmpty(key)&&key.equals(audioPath)){
            currentPosition = currentPosition >= totalDuration ? totalDuration : currentPosition;
            progressTimeView.setText(DateUtil.formatMinuteSecond(currentPosition));
            totalTimeView.setText(DateUtil.formatMinuteSecond(totalDuration));
            progressBar.setMax((int) totalDuration);
            progressBar.setProgress((int) currentPosition);
            this.currentPosition = currentPosition;
        }
    }
    /**
     * EventBus delivers PlayStateHolder posts here on the main thread; only events for this
     * screen's audio path change the UI.
     */
    public void onEventMainThread(PlayStateHolder holder) {
        AudioPlayerInfo playerInfo = holder.getPlayerInfo();
        if(playerInfo!=null&&!TextUtils.isEmpty(playerInfo.getAudioPath())&&playerInfo.getAudioPath().equals(audioPath)){
            if (holder.getPlayIndex() == PlayStateHolder.STATE_ONE) {
                playButton.setImageResource(R.drawable.audio_stop);
                // Keeps the screen on while STATE_ONE holds; a STATE_TWO event clears the flag
                // again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if(holder.getPlayIndex() == PlayStateHolder.STATE_ELEVEN){
                updateProgress(playerInfo.getAudioPath(), playerInfo.getCurrentPos(), playerInfo.getDuration());
            } else if (holder.getPlayIndex() == PlayStateHolder.STATE_TWO) {
                playButton.setImageResource(R.drawable.audio_player);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (holder.getPlayIndex() == PlayStateHolder.STATE_SIX) {

            } else if (holder.getPlayIndex() == PlayStateHolder.STATE_THREE) {
                // Resets the button, labels and bar to their initial state; clearing isPlaying
                // makes the next press load the audio again.
                isPlaying=false;
                playButton.setImageResource(R.drawable.audio_player);
                totalTimeView.setText(TextUtils.isEmpty(durationText) ? "00:00" : durationText);
                progressTimeView.setText("00:00");
                progressBar.setProgress(0);
            }
        }
    }




}
