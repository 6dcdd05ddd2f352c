/*
 * Plays a media stream from the launching Intent's data Uri through a MediaPlayer that draws onto
 * a TextureView surface, with play/pause, seek, full-screen and buffering UI. When the texture
 * surface becomes available, prepareMediaPlayer builds a player on it and, if autoPlay is set,
 * prepareAsync starts loading; onPrepared then starts playback. A Timer task posts a message each
 * second while a player exists, and PlaybackHandler turns it into either a progress refresh or a
 * network speed refresh on the main thread. Errors release the player and rebuild it, at most
 * three times, while the surface exists; configuration changes resize the video container.
 */
package com.android.senba.activity.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.senba.R;
import com.android.senba.util.Logger;
import com.android.senba.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * AudioPlayerActivity 播放页
 */
@SuppressLint("NewApi")
public class AudioPlayerActivity extends Activity implements
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
		SurfaceTextureListener {
	// MediaPlayer 所需相关变量
	private static final String LOG_TAG = "MediaPlayer";
	/**
	 * Null until prepareMediaPlayer builds one and again after releasePlayer; every method that
	 * calls into it checks for null first.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Created only in onCreate when a data Uri is present; resetState skips clearing messages
	 * while it is null.
	 */
	private PlaybackHandler handler;
	private String videoUrl;
	private OrientationEventListener orientationListener;
	private static final int MSG_PROGRESS = 1;// 进度条更新消息
	private static final int MSG_SPEED = 2;// 网络速度更新消息
	/**
	 * Runs progressTask on its own background thread; it is cancelled in onDestroy and onBack, and
	 * a cancelled Timer cannot be scheduled again.
	 */
	private Timer progressTimer = new Timer();
	private boolean isLandscape = false;// 是否处于全屏状态
	/**
	 * Set by fullController and cleared by the orientation listener once the device is physically
	 * turned to match, so the sensor does not at once undo a button-driven switch.
	 */
	private boolean requestingFullscreen = false;
	private boolean portraitReady = true;// 是否允许立刻切换至竖屏
	private boolean landscapeReady = true;// 是否允许立刻切换至横屏

	private Surface surface;
	private TextureView textureView;
	private SurfaceTexture surfaceTexture;
	/**
	 * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; playController and
	 * onError only rebuild the player while it holds.
	 */
	private boolean surfaceReady = false;// 当前surface是否已经准备好了
	/**
	 * Set when buffering interrupts active playback so that MEDIA_INFO_BUFFERING_END resumes it;
	 * false when buffering began while not playing or at position 0.
	 */
	private boolean resumeAfterBuffer = false;// 是否等缓冲好后立刻开始播放
	public static final String EXTRA_AUTO_PLAY = "isAutoPlay";
	/**
	 * Counts rebuilds after errors; onError stops rebuilding once it reaches 3, and nothing here
	 * resets it.
	 */
	private int errorCount = 0;
	private boolean autoPlay = true;// 是否自动预缓存视频

	/**
	 * Cleared by resetState whenever a player is rebuilt or torn down; while false, the play
	 * button starts prepareAsync instead of toggling pause.
	 */
	private boolean prepared = false;
	// 布局控件
	private SeekBar seekBar;
	private ImageView playIcon;
	private TextView timerText;
	private TextView speedText;
	// Loading相关
	private LinearLayout loadingLayout;
	// 视频播放布局
	private FrameLayout videoLayout;
	// 视频Layout参数
	private DisplayMetrics displayMetrics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
		// Defaults to true, so the stream starts loading as soon as the surface is ready unless
		// the caller passes false.
		autoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, true);
		Uri uri = getIntent().getData();
		// Without a data Uri nothing is bound or scheduled, so the views, the handler and the
		// timer task all stay unset.
		if (uri != null) {
			videoUrl = uri.toString();
			// 初始化界面
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			handler = new PlaybackHandler(this);
			initViews();
			// Forces portrait at start and clears portraitReady, the same bookkeeping
			// fullController does for a requested switch.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			portraitReady = false;
		}
	}

	private void initViews() {
		seekBar = (SeekBar) findViewById(R.id.sb_play_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		textureView = (TextureView) findViewById(R.id.surface);
		textureView.setSurfaceTextureListener(this);
		playIcon = (ImageView) findViewById(R.id.iv_play_controller);
		playIcon.setImageResource(R.drawable.audio_play);
		timerText = (TextView) findViewById(R.id.tv_timer);
		// The first tick fires at once and then every 1000 ms on the Timer thread; the task
		// reaches the views only through the handler.
		progressTimer.schedule(progressTask, 0, 1000);
		videoLayout = (FrameLayout) findViewById(R.id.layout_video);
		loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		speedText = (TextView) findViewById(R.id.tv_loading_speed);
		loadingLayout.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void prepareMediaPlayer(SurfaceTexture surface) {
		// Drops prepared and any queued progress or speed messages before the old player is
		// released, so ticks queued for it are discarded.
		resetState();
		try {
			releasePlayer();
			// Only the source, surface and listeners are set here; loading starts later in
			// prepareAsync.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			// The Surface wrapping the texture is created once and reused across rebuilds until
			// onSurfaceTextureDestroyed releases it.
			if (this.surface == null) {
				this.surface = new Surface(surface);
			}
			mediaPlayer.setSurface(this.surface);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			// Any failure leaves mediaPlayer null, so a later play tap goes through
			// playController's rebuild path.
			Logger.debug(LOG_TAG, "error: " + e.getMessage());
			releasePlayer();
		}
	}

	/**
	 * Runs off the main thread, so it only posts messages: progress while playing, speed
	 * otherwise, including while loading or paused.
	 */
	TimerTask progressTask = new TimerTask() {

		@Override
		public void run() {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					handler.sendEmptyMessage(MSG_PROGRESS);
				} else {
					handler.sendEmptyMessage(MSG_SPEED);
				}
			}
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info(LOG_TAG, "onPrepared called");
		// Reached when prepareAsync completes; playback starts at once whether the prepare came
		// from autoPlay or from the play button.
		prepared = true;
		if (prepared) {
			startVideoPlayback();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing here resumes playback when the activity returns, so the user must press play
		// again.
		pausePlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer first keeps it from posting more messages while the player is
		// released.
		progressTimer.cancel();
		releasePlayer();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBack();
	}

	/**
	 * Cancels the timer and task and releases the player; a second Timer.cancel or releasePlayer
	 * call has no further effect.
	 */
	protected void onBack() {
		progressTimer.cancel();
		progressTask.cancel();
		releasePlayer();
		resetState();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			// Nulling the field after release is what the null checks elsewhere rely on to see
			// that no player exists.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void resetState() {
		prepared = false;
		if (handler != null) {
			// A null token removes every pending message and callback on this handler.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void startVideoPlayback() {
		Logger.info(LOG_TAG, "startVideoPlayback");
		playIcon.setImageResource(R.drawable.audio_pause);
		loadingLayout.setVisibility(View.GONE);
		// If the player was released before onPrepared ran, prepared is cleared so the next play
		// tap prepares again.
		if (mediaPlayer == null) {
			prepared = false;
		} else {
			mediaPlayer.start();
		}
	}

	/**
	 * 适应播放控件尺寸。按播放源实际尺寸与当前播放控件尺寸等比缩放，保证全部显示。 由于比例不一致，可能会上下黑边或左右黑边。
	 */
	private void adjustVideoSize(int videoWidth, int videoHeight) {
		int frameWidth = textureView.getWidth();
		int frameHeight = textureView.getHeight();
		int newWidth = frameWidth;// 新视频宽度
		int newHeight = frameHeight;// 新视频高度
		// Example: a 1080x600 view and a 1920x1080 video give ratio 0.5625; 1080 * 0.5625 = 607 is
		// not below 600, so the width is fitted to the height: 600 / 0.5625 = 1066, offX = 7, offY
		// = 0.
		double ratio = (double) videoHeight / videoWidth;// 视频高宽比

		// 按宽度等比例调整
		if (newHeight > (int) (newWidth * ratio)) {
			newHeight = (int) (ratio * newWidth);
		} else {
			// 按高度等比例调整
			newWidth = (int) (newHeight / ratio);
		}

		// 按播放控件尺寸居中调整
		int offX = (frameWidth - newWidth) / 2;
		int offY = (frameHeight - newHeight) / 2;

		Logger.error(LOG_TAG, "video=" + videoWidth + "x" + videoHeight + " view="
				+ frameWidth + "x" + frameHeight + " newView=" + newWidth + "x"
				+ newHeight + " off=" + offX + "," + offY);
		Matrix matrix = new Matrix();
		textureView.getTransform(matrix);
		// setScale replaces whatever getTransform loaded, so the matrix is rebuilt: scale relative
		// to the view size, then shift to centre.
		matrix.setScale((float) newWidth / frameWidth, (float) newHeight
				/ frameHeight);
		matrix.postTranslate(offX, offY);
		textureView.setTransform(matrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		surfaceReady = true;
		surfaceTexture = surface;
		Logger.debug(LOG_TAG, "onSurfaceTextureAvailable");
		// Each time the texture becomes available a new player is built on it; without autoPlay it
		// waits for the play button.
		prepareMediaPlayer(surface);
		if (autoPlay) {
			prepareAsync();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Releasing the Surface here makes the next prepareMediaPlayer wrap the new texture;
		// returning true lets the TextureView release the SurfaceTexture itself.
		surfaceReady = false;
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		Logger.debug(LOG_TAG, "onSurfaceTextureDestroyed");
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * 异步缓冲播放源
	 */
	public void prepareAsync() {
		// The visible loading view doubles as a flag that a prepare is in progress, so repeated
		// taps do not call prepareAsync twice on one player.
		if (mediaPlayer != null && loadingLayout.getVisibility() != View.VISIBLE) {
			loadingLayout.setVisibility(View.VISIBLE);// 显示缓冲
			mediaPlayer.prepareAsync();
		}
	}

	/**
	 * 暂停播放源
	 */
	public void pausePlayback() {
		// Only a playing player is paused, so the icon stays unchanged for a player that is idle
		// or still preparing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playIcon.setImageResource(R.drawable.audio_play);
		}
	}

	/**
	 * 继续播放源
	 */
	public void resumePlayback() {
		// Used by the play button, onSeekComplete and the buffering-end case alike.
		if (mediaPlayer != null) {
			mediaPlayer.start();
			playIcon.setImageResource(R.drawable.audio_pause);
		}
	}

	/**
	 * 播暂停控制
	 */
	public void playController(View playBtn) {
		// Three cases: no player yet, so rebuild on the current surface and prepare; a player not
		// yet prepared, so start preparing; or a prepared one, so toggle pause.
		if (mediaPlayer != null) {
			if (!prepared) {
				prepareAsync();
			} else if (mediaPlayer.isPlaying()) {
				pausePlayback();
			} else {
				resumePlayback();
			}
		} else {
			if (surfaceReady && surfaceTexture != null) {
				prepareMediaPlayer(surfaceTexture);
				prepareAsync();
			}
		}
	}

	/**
	 * 全屏控制
	 */
	public void fullController(View fullBtn) {
		// The target orientation is picked from isLandscape, and the matching ready flag is
		// cleared so the orientation listener waits for the device to be turned before the sensor
		// takes over again.
		requestingFullscreen = true;
		if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			landscapeReady = false;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			portraitReady = false;
		}
	}

	// 记录网络模块访问状况
	private long lastTrafficBytes = 0;
	private long lastTrafficTime = 0;

	/**
	 * 计算网络速度
	 */
	private void updateSpeed() {
		long tx = NetworkUtils.getTrafficBytes(getApplicationInfo());
		long time = System.currentTimeMillis();
		long bytes = tx - lastTrafficBytes;
		// Rate is the byte delta times 1000 over elapsed milliseconds: 2048 bytes in 500 ms gives
		// 4096; on the first call lastTrafficTime is 0, so the whole epoch time is the interval
		// and the result is near 0.
		long kb = (bytes * 1000 / (time - lastTrafficTime));
		lastTrafficTime = time;
		lastTrafficBytes = tx;
		StringBuffer buffer = new StringBuffer();
		if (kb < 1024) {
			buffer.append(kb).append("kb/s");
		} else {
			DecimalFormat decimal = new DecimalFormat(".00");
			double mb = kb / 1024;
			String unit = decimal.format(mb);
			buffer.append(unit).append("m/s");
		}
		speedText.setText(String.valueOf(kb) + "kb/s");
	}

	/**
	 * 更新进度时间与进度条
	 */
	private void updateProgress() {
		// Seek bar max and progress are both in milliseconds, so positions read back from the bar
		// are milliseconds too.
		if (mediaPlayer != null) {
			long position = mediaPlayer.getCurrentPosition();
			long duration = mediaPlayer.getDuration();
			timerText.setText(formatTime(position, duration));
			seekBar.setMax((int) duration);
			seekBar.setProgress((int) position);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long position, long duration) {
		StringBuffer buffer = new StringBuffer();
		SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
		// 时长按毫秒计算，不受本地时区偏移影响
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Example: position 65000 and duration 200000 give 01:05/03:20.
		return buffer.append(dateFormat.format(new Date(position)))
				.append("/").append(dateFormat.format(new Date(duration)))
				.toString();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// isLandscape follows the configuration actually applied, which is what fullController
		// reads to choose the next orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitLayout();
			isLandscape = false;
		} else {
			setLandscapeLayout();
			isLandscape = true;
		}
	}

	/**
	 * 监听设备方向
	 */
	private void setupOrientationListener() {
		orientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
				// orientation is in degrees, or -1 when the device lies flat, which matches
				// neither range and is ignored; near 0 is upright, 230 to 310 a sideways hold.
				if ((orientation >= 0 && orientation <= 30)
						|| orientation >= 330) {
					if (requestingFullscreen) {// 处于请求全屏状态
						if (!isLandscape || portraitReady) { // 允许切换至横屏
							landscapeReady = true;
							requestingFullscreen = false;
						}
					} else {
						// With no button request pending, the sensor drives the switch directly.
						if (isLandscape) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							requestingFullscreen = false;
						}
					}
				} else if (orientation >= 230 && orientation <= 310) {
					if (requestingFullscreen) {
						if (isLandscape || landscapeReady) {// 允许切换至竖屏
							portraitReady = true;
							requestingFullscreen = false;
						}
					} else {
						if (!isLandscape) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							requestingFullscreen = false;
						}
					}
				}
			}
		};
		orientationListener.enable();
	}

	private void setPortraitLayout() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout
				.getLayoutParams();
		// displayMetrics is measured once in onCreate, so portrait uses its width and landscape
		// swaps width and height.
		params.width = displayMetrics.widthPixels;
		params.height = getResources().getDimensionPixelOffset(
				R.dimen.video_layout_height);
		videoLayout.setLayoutParams(params);
	}

	private void setLandscapeLayout() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout
				.getLayoutParams();
		params.width = displayMetrics.heightPixels;
		params.height = displayMetrics.widthPixels
				- getResources().getDimensionPixelOffset(
						R.dimen.loadingview_large_progress_s);
		videoLayout.setLayoutParams(params);
	}

	public void videoClickListener(View v) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Only a pause caused by buffering mid-stream is undone at buffering end; position 0 means
		// playback had not really started.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()
						&& mediaPlayer.getCurrentPosition() > 0) {
					pausePlayback();// 暂停播放
					resumeAfterBuffer = true;
				} else {
					resumeAfterBuffer = false;
				}
			}
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (resumeAfterBuffer) {
				resumePlayback();
			}
			loadingLayout.setVisibility(View.GONE);
			break;
		}
		// Returning true marks every info event as handled.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The failed player is released first; a rebuild only sets the source again, so with
		// prepared false the next play tap runs prepareAsync.
		resetAfterError();
		if (errorCount < 3) {
			errorCount += 1;
			if (surfaceReady && surfaceTexture != null) {
				prepareMediaPlayer(surfaceTexture);// 继续准备播放
			}
		}
		Toast.makeText(this, R.string.audioplayer_play_error,
				Toast.LENGTH_SHORT).show();
		return false;
	}

	private void resetAfterError() {
		releasePlayer();
		resetState();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Resumes after every completed seek, even when the player was paused before the drag.
		resumePlayback();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	/**
	 * Records the last bar position during a drag and seeks only when the finger lifts; the drag
	 * pauses playback and onSeekComplete restarts it.
	 */
	class SeekBarListener implements OnSeekBarChangeListener {
		private long seekPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mediaPlayer != null) {
				long duration = mediaPlayer.getDuration();
				// Also called for updates from updateProgress, so seekPosition tracks playback
				// while no drag is active.
				seekPosition = progress;
				timerText.setText(formatTime(seekPosition, duration));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			pausePlayback();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo((int) seekPosition);
			}
		}
	}

	/**
	 * Holds the activity weakly so queued timer messages do not keep a finished activity alive.
	 */
	static class PlaybackHandler extends Handler {

		WeakReference<AudioPlayerActivity> activityRef;

		PlaybackHandler(AudioPlayerActivity activity) {
			activityRef = new WeakReference<AudioPlayerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioPlayerActivity activity = activityRef.get();
			if (msg.what == MSG_PROGRESS) { // 进度更新
				if (activity != null) {
					activity.updateProgress();
				}
			} else if (msg.what == MSG_SPEED) {
				activity.updateSpeed();
			}
		}
	}

}
