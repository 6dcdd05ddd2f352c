/*
 * Shows a full-screen player for the expert audio list while the floating player view is hidden.
 * It binds to an audio playback service and a floating-view service, and shows the floating view
 * again on destroy unless the close button ended playback. The list comes from the application
 * cache or, when that is empty, from a REST request, and AudioListAdapter renders it. Playback
 * changes arrive as PlayStateHolder events on the main thread. updateStates marks the list item
 * whose sourceSrc matches the playing path, then refreshes the header and list, while
 * updateProgress drives the time labels and seek bar; all clicks that change tracks go through
 * playAt.
 */
package com.android.senba.view.audiofloatview.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.config.AppConfig;
import com.android.senba.event.PlayStateHolder;
import com.android.senba.model.AudioPlayerInfo;
import com.android.senba.model.ExpertModel;
import com.android.senba.restful.ExpertRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.util.ShareManager;
import com.android.senba.view.audiofloatview.adapter.AudioListAdapter;
import com.android.senba.view.audiofloatview.service.FloatViewService;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FloatViewAudioPlayerActivity extends BaseActivity implements AdapterView
        .OnItemClickListener {

    private TextView titleView;
    private SimpleDraweeView coverImage;
    private TextView descView;
    private TextView nameView;
    private ImageView playButton;
    private TextView progressTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ListView listView;
    private AudioListAdapter adapter;
    /**
     * Replaced as a whole by loadExpertList and onSuccess, so the adapter only sees the new list
     * after refreshList passes it in again.
     */
    private List<ExpertModel> expertList = new ArrayList<>();
    private long currentPos;
    private String audioPath;
    private ExpertModel currentModel;
    private static Handler handler = new Handler();
    /**
     * Set only by onCloseClick, so onDestroy knows not to bring the floating view back after the
     * user closed the player.
     */
    private boolean closed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_float_view_audio_player;
    }

    @Override
    protected void initContent() {
        setSwipeBackEnabled(false);
        EventBus.getDefault().register(this);
        bindAudioService();
        bindFloatService();
        initViews();
        loadExpertList();
    }

    @Override
    protected void onFloatServiceConnected() {
        floatViewService.hideFloatView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (floatViewService != null) {
            floatViewService.hideFloatView();
        }
    }

    private void startEntryAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.popup_menu_entry);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim
                .accelerate_decelerate_interpolator));
        getContentView().startAnimation(animation);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_playing_icon);
        descView = (TextView) findViewById(R.id.tv_audio_des);
        nameView = (TextView) findViewById(R.id.tv_audio_name);
        playButton = (ImageView) findViewById(R.id.iv_play_controller);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playController toggles the service between playing and paused; the icon changes
                // later, when the resulting state event arrives.
                if (audioPlayerService != null) {
                    audioPlayerService.playController();
                }
            }
        });
        progressTimeView = (TextView) findViewById(R.id.tv_progress_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);

        seekBar = (SeekBar) findViewById(R.id.sb_play_progress);
        seekBar.setOnSeekBarChangeListener(new ProgressListener());
        listView = (ListView) findViewById(R.id.lv_audio_list);
        adapter = new AudioListAdapter(this, expertList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    private void updateCurrentInfo() {
        // Does nothing until updateStates has matched the playing path to a list item.
        if (currentModel != null) {
            loadImage(currentModel.imgSrc, coverImage, R.drawable.transparent);
            nameView.setText(currentModel.title);
            descView.setText(currentModel.description);
            titleView.setText(getResources().getString(R.string.float_view_title, currentModel
                    .title));
        }
    }

    private void refreshList() {
        // Passes the current field because loadExpertList and onSuccess may have replaced the list
        // the adapter was built with.
        adapter.setList(expertList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAudioServiceConnected() {
        audioPath = audioPlayerService.getAudioPath();
        if (!TextUtils.isEmpty(audioPath)) {
            boolean playing = audioPlayerService.isPlaying();
            updateStates(audioPath, playing ? PlayStateHolder
                    .STATE_ELEVEN : PlayStateHolder.STATE_TWO);
            if (playing) {
                playButton.setImageResource(R.drawable.audio_float_view_pause);
            } else {
                playButton.setImageResource(R.drawable.audio_float_view_play);
            }
            updateProgress(audioPath, audioPlayerService.getCurrentPosition(),
                    audioPlayerService.getDuration());
        }
    }

    private void loadExpertList() {
        expertList = ((SenBaApplication) getApplication()).getExperts();
        // While the request is pending, the field is set to a fresh empty list so that
        // updateStates and currentIndex iterate over nothing instead of null.
        if (expertList == null || expertList.size() == 0) {
            expertList = new ArrayList<>();
            createApi(ExpertRestful.class).getExpertList("audio", SenBaApplication.getInstance()
                    .getCommonParams(), new ListDataCallBack<>(this));
        } else {
            refreshList();
        }
    }

    @Override
    public void onEmpty(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        // Storing the result on the application lets the next opening of this screen skip the
        // request.
        expertList = ((BaseRestfulListResultData<ExpertModel>) data).getList();
        ((SenBaApplication) getApplication()).setExperts(expertList);
        refreshList();
    }

    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType code, int
            errorStatusCode, String msg) {

    }

    public void onEventMainThread(PlayStateHolder event) {
        // Events without player info are ignored, so audioPath only changes when an event carries
        // one.
        AudioPlayerInfo info = event.getPlayerInfo();
        if (info != null) {
            audioPath = info.getAudioPath();
            if (event.getPlayIndex() == PlayStateHolder.STATE_ONE) {
                // Keeps the screen on from STATE_ONE until a STATE_TWO event clears the flag.
                playButton.setImageResource(R.drawable.audio_float_view_pause);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (event.getPlayIndex() == PlayStateHolder
                    .STATE_ELEVEN) {
                updateStates(audioPath, PlayStateHolder.STATE_ELEVEN);
                updateProgress(info.getAudioPath(), info.getCurrentPos(), info.getDuration());
            } else if (event.getPlayIndex() == PlayStateHolder
                    .STATE_TWO) {
                updateStates(audioPath, PlayStateHolder.STATE_TWO);
                playButton.setImageResource(R.drawable.audio_float_view_play);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (event.getPlayIndex() == PlayStateHolder.STATE_SEVEN) {
                // The finished item is marked as STATE_TWO before moving on, so the old row stops
                // its playing animation.
                updateStates(audioPath, PlayStateHolder.STATE_TWO);
                // continue with the next item unless the last one just finished
                if (currentIndex() < (expertList.size() - 1)) {
                    playAt(nextIndex());
                }
            } else if (event.getPlayIndex() == PlayStateHolder.STATE_NONE) {
                // STATE_NONE events only move the progress display; the list marking is left as it
                // is.
                updateProgress(info.getAudioPath(), info.getCurrentPos(), info.getDuration());
            } else if (event.getPlayIndex() == PlayStateHolder.STATE_THREE) {
                updateStates(audioPath, PlayStateHolder.STATE_THREE);
                // Passing 0 for both values resets the labels and empties the seek bar.
                updateProgress(info.getAudioPath(), 0, 0);
            }
        }
    }

    /**
     * Skipped for an empty path. The current position is clamped to the total: for a current of
     * 5000 and a total of 3000, both labels format 3000 and the seek bar max and progress are both
     * 3000. Both values are cast to int for the seek bar.
     */
    public void updateProgress(String path, long currentPos, long totalPos) {
        if (!TextUtils.isEmpty(path)) {
            if (currentPos >= totalPos) {
                currentPos = totalPos;
            }
            progressTimeView.setText(DateUtil.formatMinuteSecond(currentPos));
            totalTimeView.setText(DateUtil.formatMinuteSecond(totalPos));
            seekBar.setMax((int) totalPos);
            seekBar.setProgress((int) currentPos);
            this.currentPos = currentPos;
        }
    }

    /**
     * Every item whose sourceSrc equals the path gets the given state, and every other item gets
     * STATE_NONE. With duplicate sources, currentModel ends up as the last match. If nothing
     * matches, all items are cleared and currentModel keeps its old value.
     */
    private void updateStates(String path, int state) {
        if (expertList != null) {
            for (ExpertModel model : expertList) {
                if (model.sourceSrc.equals(path)) {
                    model.state = state;
                    currentModel = model;
                } else {
                    model.state = PlayStateHolder.STATE_NONE;
                }
            }
            updateCurrentInfo();
            refreshList();
        }
    }

    /**
     * Returns the first item matching audioPath, or 0 when none matches. For example, if the path
     * is not in a 3-item list, nextIndex then gives 1.
     */
    private int currentIndex() {
        int pos = 0;
        for (int i = 0; i < expertList.size(); i++) {
            if (expertList.get(i).sourceSrc.equals(audioPath)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void playAt(int index) {
        // The bounds check also covers an empty list. nextIndex returns 1 there (0 is not equal to
        // size - 1 = -1), and 1 < 0 fails, so nothing is loaded.
        if (audioPlayerService != null && index < expertList.size()) {
            audioPlayerService.loadAudio(expertList.get(index).sourceSrc);
            audioPlayerService.playController();
        }
    }

    private int nextIndex() {
        // Clamps at the end rather than wrapping: in a 4-item list, index 3 stays 3, so "next"
        // reloads the last item.
        int index = currentIndex();
        if (index == (expertList.size() - 1)) {
            index = (expertList.size() - 1);
        } else {
            index++;
        }
        return index;
    }

    private int previousIndex() {
        // Clamps at the start: at index 0, "previous" reloads the first item instead of wrapping
        // to the end.
        int index = currentIndex();
        if (index == 0) {
            index = 0;
        } else {
            index--;
        }
        return index;
    }

    public void onPreviousClick(View view) {
        playAt(previousIndex());
    }

    public void onNextClick(View view) {
        playAt(nextIndex());
    }

    @Override
    protected void onDestroy() {
        // Unbinding does not clear floatViewService in the code shown, so the reference is still
        // used to show the floating view for a normal exit.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindAudioService();
        unbindFloatService();
        if (floatViewService != null) {
            if (!closed) {
                closed = false;
                floatViewService.showFloatView();
            }
        }
    }

    public void onBackClick(View view) {
        onBack();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onBack() {
        // The transition override applies to this finish, so every exit path (back key, back
        // button, close button) animates the same way.
        finish();
        overridePendingTransition(R.anim.popup_menu_entry, R.anim.popup_menu_exit);
    }

    public void onCloseClick(View view) {
        // Must be set before onBack, because finishing leads to onDestroy, which reads the flag.
        closed = true;
        if (floatViewService != null) {
            floatViewService.dismissFloatView();
        }
        if (audioPlayerService != null) {
            audioPlayerService.reset();
        }
        // Stops the floating-view service outright, after its view is dismissed and the audio is
        // reset.
        stopService(new Intent(this, FloatViewService.class));
        onBack();
    }

    public void onShareClick(View view) {
        if (currentModel != null) {
            ShareManager shareManager = new ShareManager(this);
            // The share link is the configured base URL with sourceID appended. An empty
            // description falls back to the expert title string.
            String shareUrl = AppConfig.CURRENT_EXPERT_URL + currentModel.sourceID;
            String shareDesc = TextUtils.isEmpty(currentModel.description) ? getString(R.string
                    .expert_main_title) : currentModel.description;
            shareManager.shareImageUrl(currentModel.title, shareDesc, shareUrl, currentModel
                    .imgSrc);
            shareManager.openShareBoard();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long
            id) {
        // Positions map directly onto expertList, because refreshList gives the adapter that same
        // list.
        playAt(position);
    }

    /**
     * Pauses playback while the thumb is dragged, then seeks once to the last progress value when
     * the thumb is released.
     */
    public class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        private long progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Also records changes made from code by updateProgress, so a tap without dragging
            // seeks to where the bar already is.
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

}
