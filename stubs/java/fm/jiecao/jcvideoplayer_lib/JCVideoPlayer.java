// Stand-in for the JieCao video player fork's JCVideoPlayer, playing through android.media.MediaPlayer.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// A surface with a start button that hands the URL to android.media.MediaPlayer; one player plays at a time.
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static JCVideoPlayer current;

    public ImageView startButton;
    protected String url;
    protected Object[] objects;
    protected boolean needLandscape;
    private a_2 activityInterface;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** releaseAllVideos */
    public static void s() {
        if (current != null) {
            current.release();
        }
    }

    public void setUp(String url, Object... objects) {
        release();
        this.url = url;
        this.objects = objects;
    }

    public void setActivityInterface(a_2 activityInterface) {
        this.activityInterface = activityInterface;
    }

    /** The fork's full-screen orientation flag; this player has no full-screen button. */
    public void setNeedLandscape(boolean needLandscape) {
        this.needLandscape = needLandscape;
    }

    /** Called when playback starts (true) or stops (false). */
    protected void onPlayingChanged(boolean playing) {
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer == null) {
            play();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            startButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            mediaPlayer.start();
            startButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    private void play() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        s();
        current = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            current = null;
            return;
        }
        onPlayingChanged(true);
        if (activityInterface != null) {
            activityInterface.a();
        }
    }

    private void release() {
        if (current == this) {
            current = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            onPlayingChanged(false);
            if (activityInterface != null) {
                activityInterface.b();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }
}
