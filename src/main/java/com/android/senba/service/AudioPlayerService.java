/*
 * Service that plays one audio source at a time with a MediaPlayer and reports each state change
 * on the EventBus as a PlayStateHolder carrying one shared AudioPlayerInfo. Clients bind to get
 * the service through PlayerBinder, call loadAudio to reset the player onto a path, then
 * playController to prepare, pause or resume; onPrepared starts playback or first applies a seek
 * saved in pendingSeekMs. A once-a-second Timer task posts to PlayerHandler, which refreshes
 * position or traffic speed on the main thread. The player is released and set to null on errors
 * and reset, so most methods check for null or rebuild it from audioPath.
 */
package com.android.senba.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.event.PlayStateHolder;
import com.android.senba.util.Logger;
import com.android.senba.util.NetworkUtils;
import com.android.senba.model.AudioPlayerInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AudioPlayerService
 * 
 */
public class AudioPlayerService extends BaseService implements OnBufferingUpdateListener,
        OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener,
        OnSeekCompleteListener {

    /**
     * TAG
     */
    private static final String TAG = "AudioPlayerService";

    private static final int MSG_POSITION_TICK = 1000;
    private static final int MSG_SEEK_TICK = MSG_POSITION_TICK + 1;
    /**
     * Codes that progressTask sends and PlayerHandler.handleMessage dispatches on.
     */
    private static final int MSG_UPDATE_POSITION = 1;
    private static final int MSG_UPDATE_SPEED = 2;
    private static final int MSG_UPDATE_STATE = 3;

    /**
     * Holds the service through a WeakReference so queued messages do not keep a destroyed service
     * alive; position updates are skipped once the reference has been cleared.
     */
    static class PlayerHandler extends Handler {

        WeakReference<AudioPlayerService> serviceRef;

        PlayerHandler(AudioPlayerService service) {
            serviceRef = new WeakReference<AudioPlayerService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayerService service = serviceRef.get();
            if (msg.what == MSG_UPDATE_POSITION) {
                if (service != null) {
                    service.updateProgress();
                }
            } else if (msg.what == MSG_UPDATE_SPEED) {
                service.updateSpeed();
            }
        }
    }

    /**
     * Null until loadAudio first runs and again after releasePlayer; callers check for null or
     * rebuild it from audioPath.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 音频播放路径
     * 
     * */
    private String audioPath;
    // A seek asked for while no player exists, applied once the rebuilt player is prepared.
    private long pendingSeekMs = -1;

    private PlayerHandler handler;

    private Timer timer;

    /**
     * The single object that every posted PlayStateHolder points at; loadAudio and updateProgress
     * write path, player, position and duration into it.
     */
    private AudioPlayerInfo playerInfo;

    /**
     * Set only in onPrepared and cleared by resetState; playController reads it to choose between
     * preparing and toggling pause or start.
     */
    private boolean prepared = false;

    private PlayerBinder binder = new PlayerBinder();
    
    private DisplayMetrics displayMetrics;

    public AudioPlayerService() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate", "AudioPlayerService:oncreate()");
        // Created during onCreate on the main thread, so messages sent from the Timer thread are
        // handled on the main thread.
        handler = new PlayerHandler(AudioPlayerService.this);
        timer = new Timer();
        // Ticks every 1000 ms from service creation whether or not anything is loaded;
        // progressTask returns early while no player exists.
        timer.schedule(progressTask, 0, 1000);
        playerInfo = new AudioPlayerInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("onBind", "AudioPlayerService");
        // Position and duration are refreshed before STATE_NONE is posted, so a newly bound client
        // receives the current progress at once; both read 0 when there is no player.
        playerInfo.setCurrentPos(getCurrentPosition());
        playerInfo.setDuration(getDuration());
        postEvent(PlayStateHolder.STATE_NONE);
        return binder;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gates prepare so prepareAsync is issued only once per load; cleared when preparation starts
     * or buffering begins, and set again by loadAudio, onPrepared, buffering end and onError.
     */
    private boolean readyToPrepare = true;

    /**
     * 加载播放文件
     * 
     * @param path
     *            音频路径
     */
    public void loadAudio(String path) {
        readyToPrepare = true;
        postEvent(PlayStateHolder.STATE_THREE);
        // The path is saved before the player is touched, so a failure below still leaves
        // audioPath set for the rebuild in playController or seekTo.
        playerInfo.setAudioPath(path);
        audioPath = path;
        // Drops prepared, any pending seek and queued handler messages left from the previous
        // source.
        resetState();
        try {
            // A player is created only when none exists; an existing one is reused after reset,
            // which returns it to the idle state where setDataSource is allowed again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                playerInfo.setMediaPlayer(mediaPlayer);
                playerInfo.setCurrentPos(0l);
                playerInfo.setDuration(0l);
            }
            // A source that is playing is paused before reset so playback of the old track stops
            // first.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioPath);

            // Listeners are set on each load; this service implements every callback, so all
            // player events arrive at the methods below.
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        } catch (Exception e) {
            // On failure the idle player is released and the error shown; playController builds
            // a new one from the saved path.
            readyToPrepare = true;
            Logger.debug(TAG, "error: " + e.getMessage());
            releasePlayer();
            Toast.makeText(this, R.string.audioplayer_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void resetState() {
        prepared = false;
        pendingSeekMs = -1;
        // Passing null removes every queued position and speed message, so no update computed for
        // the old source is delivered after the switch.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * prepare
     */
    public void prepare() {
        // prepareAsync returns at once; the outcome arrives later in onPrepared or onError.
        if (mediaPlayer != null && readyToPrepare) {
            readyToPrepare = false;
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                releasePlayer();
                loadAudio(audioPath);
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.prepareAsync();
                    }
                } catch (IllegalStateException ex) {
                    Logger.debug(TAG, "error: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * pause
     */
    public void pause() {
        // STATE_TWO is posted only when a pause actually takes place.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            postEvent(PlayStateHolder.STATE_TWO);
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * start
     */
    public void start() {
        // Posts STATE_ONE whenever a player exists; playController calls this only after prepared
        // is true, and onSeekComplete only after a seek.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            postEvent(PlayStateHolder.STATE_ONE);
        }
    }

    /**
     * Play controller
     */
    public void playController() {
        // Three cases: an unprepared player is prepared and playback follows in onPrepared; a
        // prepared player toggles between pause and start; with no player but a saved path the
        // player is rebuilt and prepared. No player and an empty path does nothing.
        if (mediaPlayer != null) {
            if (!prepared) {
                prepare();
            } else {
                if (mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        } else {
            if (!TextUtils.isEmpty(audioPath)) {
                loadAudio(audioPath);
                prepare();
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only inspects the player and hands the real
     * work to the handler; an exception from isPlaying is swallowed.
     */
    TimerTask progressTask = new TimerTask() {

        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessage(MSG_UPDATE_POSITION);
                } else {
                    handler.sendEmptyMessage(MSG_UPDATE_SPEED);
                }
            } catch (Exception e) {

            }
        }
    };

    private void updateProgress() {
        if (mediaPlayer != null) {
            long currentPos = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            playerInfo.setCurrentPos(currentPos);
            playerInfo.setDuration(duration);
            // Posts STATE_ELEVEN carrying fresh position and duration in milliseconds, about once
            // a second while playing.
            postEvent(PlayStateHolder.STATE_ELEVEN);
        }
    }

    /** 流量统计最后一次的流量值 */
    private long lastTrafficBytes = 0;
    /** 流量统计最后一次统计的时间点 */
    private long lastTrafficTime = 0;

    private void updateSpeed() {
        long currentByte = NetworkUtils.getTrafficBytes(getApplicationInfo());
        long now = System.currentTimeMillis();
        // Bytes since the last tick scaled to per second, e.g. 51200 bytes over 1000 ms gives
        // 51200; the snapshot is then saved for the next tick.
        long speed = (currentByte - lastTrafficBytes) * 1000 / (now - lastTrafficTime);
        lastTrafficTime = now;
        lastTrafficBytes = currentByte;
        StringBuffer speedBuffer = new StringBuffer();
        if (speed < 1024) {
            speedBuffer.append(speed).append("kb/s");
        } else if (speed >= 1024) {
            // Division by 1024 is done in integer arithmetic before formatting, so a speed of 3000
            // becomes 2 and is written as "2.00".
            speedBuffer.append(new DecimalFormat(".00").format((double) (speed / 1024))).append("m/s");
        }

    }

    /**
     * Formats both millisecond values as minutes:seconds through a Date; hours are not printed, so
     * minutes wrap at 60, e.g. 65000 ms prints as 01:05 in a time zone with a whole-hour offset.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTimes(long currentPos, long duration) {
        StringBuffer timeBuffer = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        timeBuffer.append(sdf.format(new Date(currentPos))).append("/")
                .append(sdf.format(new Date(duration)));
        return timeBuffer.toString();
    }

    /**
     * 指定播放位置
     * 
     * @param ms
     */
    public void seekTo(long ms) {
        // Rebuilds and prepares the player from the saved path when none exists; seeking needs a
        // prepared player.
        if (mediaPlayer == null) {
            loadAudio(audioPath);
            pendingSeekMs = ms;
            prepare();
            return;
        }
        // A live player seeks directly; onSeekComplete then calls start, so seeking also resumes a
        // paused track.
        mediaPlayer.seekTo((int) ms);
    }

    /**
     * 缓冲时是否播放中
     */
    private boolean wasPlayingBeforeBuffer = false;

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses only audio that was playing past position 0 and remembers it, so
        // buffering end resumes just that case; readyToPrepare stays false while buffering so
        // prepare cannot be issued meanwhile.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()
                            && mediaPlayer.getCurrentPosition() > 0) {
                        pause();
                        wasPlayingBeforeBuffer = true;
                    } else {
                        wasPlayingBeforeBuffer = false;
                    }
                }
                readyToPrepare = false;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (wasPlayingBeforeBuffer) {
                    start();
                }
                readyToPrepare = true;
                break;

            default:
                break;
        }
        // Returning true tells MediaPlayer the info event was handled.
        return true;
    }

    private int errorRetryCount = 0;

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases the failed player, then reloads from audioPath and replays, up to three times
        // in a row; the fourth error resets the counter and stops retrying. The counter is cleared
        // only on that fourth error.
        handleErrorReset();
        readyToPrepare = true;
        if (errorRetryCount < 3) {
            errorRetryCount++;
            loadAudio(audioPath);
            playController();
        } else {
            errorRetryCount = 0;
        }
        Toast.makeText(this, R.string.audioplayer_play_error, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void handleErrorReset() {
        // 释放资源并重置状态
        releasePlayer();
        resetState();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer arg0) {
        // seek完后直接播放
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // STATE_SEVEN marks the end of the track; the player stays prepared, so the next
        // playController call starts it again.
        postEvent(PlayStateHolder.STATE_SEVEN);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        Logger.debug(TAG, "onPrepared called");
        prepared = true;
        postEvent(PlayStateHolder.STATE_SIX);
        // With a pending seek, the seek runs first and onSeekComplete starts playback; otherwise
        // playback starts at once because prepared was just set.
        if (pendingSeekMs >= 0) {
            // onSeekComplete then starts playback.
            mediaPlayer.seekTo((int) pendingSeekMs);
            pendingSeekMs = -1;
        } else if (prepared) {
            startPlayback();
        }
        readyToPrepare = true;
    }

    private void startPlayback() {
        Logger.info(TAG, "startVideoPlayback");
        postEvent(PlayStateHolder.STATE_ONE);
        // STATE_ONE is posted before the player is checked; with no player, prepared is cleared so
        // it matches the missing player.
        if (mediaPlayer == null) {
            prepared = false;
            return;
        }
        mediaPlayer.start();
    }

    /**
     * 当前是否正在播放
     * 
     * @return boolean
     */
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 当前是否正在播放指定音频
     * 
     * @param path
     *            音频路径
     * @return boolean
     */
    public boolean isPlayingPath(String path) {
        // path must not be null; true only while playing and only when path equals the loaded one.
        return isPlaying() && path.equals(audioPath);
        
    }

    /**
     * Pause, stop and release run in that order, then state is reset and STATE_THREE is posted so
     * listeners see the stopped state.
     */
    private void stopAndRelease() {
        pause();
        stopPlayer();
        releasePlayer();
        resetState();
        postEvent(PlayStateHolder.STATE_THREE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The Timer is cancelled first so progressTask stops posting to the handler before the
        // player is torn down.
        timer.cancel();
        progressTask.cancel();
        stopAndRelease();
        super.onDestroy();
    }

    /**
     * 重置播放器
     */
    public void reset() {
        stopAndRelease();
        mediaPlayer = null;
    }

    private void postEvent(int stateType) {
        // Every event shares the same playerInfo object, so subscribers see its latest values
        // rather than a snapshot taken at post time.
        EventBus.getDefault().post(new PlayStateHolder(stateType, playerInfo));
    }

    /**
     * 本地服务的Binder，直接返回服务对象
     */
    public class PlayerBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Both this and getDuration report 0 when no player exists.
     */
    public long getCurrentPosition() {
        long currentTime = 0l;
        if (mediaPlayer != null) {
            currentTime = mediaPlayer.getCurrentPosition();
        }
        return currentTime;
    }

    public long getDuration() {
        long duration = 0l;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

}
