/*
 * Records one portrait video from the default camera, then lets the user replay it, record again
 * or pass it on for publishing. onCreate asks for permissions, sizes the preview area and wires
 * the record and playback surfaces. The record surface's callback opens and previews the camera
 * whenever that surface exists. Tapping record hands the unlocked camera to a new MediaRecorder
 * that writes an mp4 under the record directory. Stopping finalizes the file, shows its frame and
 * brings up the play, restart and use controls. The camera, mediaRecorder, mediaPlayer, videoPath,
 * recording and paused fields are shared by these steps, and recording needs a non-null camera.
 */
package com.android.senba.activity.group;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.config.AppConfig;
import com.android.senba.event.ReservedHolder;
import com.android.senba.util.FileUtils;
import com.android.senba.util.Logger;
import com.android.senba.util.PermissionHelper;
import com.android.senba.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RecordVideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener {

    public static final int RECORD_REQUEST_CODE = 123;

    private static final String TAG = RecordVideoActivity.class.getSimpleName();
    // 权限请求码
    private static final int PERMISSION_REQUEST_CODE = 100;
    // 权限请求帮助类
    private PermissionHelper permissionHelper;

    private SurfaceView recordSurface;
    private SurfaceHolder recordHolder;
    private SurfaceView playSurface;
    private SurfaceHolder playHolder;

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private Camera camera;

    private ImageView topCloseView, beforeRecordView, bottomCloseView, localVideoView;
    private ImageView middleRecordView;
    private ImageView playRecordView;
    private ImageView videoImageView;
    private ImageView keepOrStopView;
    private TextView restartText;
    private TextView useText;
    private Chronometer timer;
    private RelativeLayout holderLayout;

    /**
     * Filled by configureCamera. videoSize can stay null when the video size list lacks
     * previewSize and has no size in the wanted range; startRecording then keeps the profile's own
     * frame size.
     */
    private Camera.Parameters cameraParams;
    private Camera.Size videoSize;
    private Camera.Size previewSize;

    /**
     * Set to a new file each time recording starts, and set back to null when stopping yields no
     * data; the use button and frame extraction check it.
     */
    private String videoPath;
    /**
     * Frame read back from the finished file; shown as a still, and the play button wraps it in a
     * Canvas.
     */
    private Bitmap lastFrame;

    /**
     * True while playback is paused by the toggle button or by onStop; it decides whether the next
     * toggle tap pauses or resumes.
     */
    private boolean paused = false;
    /**
     * True from the start of startRecording until stopRecording or a failed start; onStop and
     * onDestroy use it to tell whether a recording is running.
     */
    private boolean recording = false;

    private int screenWidth;

    /**
     * playStartTime is taken at the play tap and preparedTime in onPrepared; only their difference
     * is logged.
     */
    private long preparedTime;
    private long playStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);

        // 请求权限
        requestPermissions();
        bindViews();
        EventBus.getDefault().register(this);
        // Keeps the display on so the screen does not sleep during recording or playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = holderLayout.getLayoutParams();
        // Gives the preview area a 3:4 portrait shape to match a 4:3 camera size turned 90
        // degrees, e.g. a width of 1080 gives a height of 1080 * 4 / 3 = 1440.
        params.height = screenWidth * 4 / 3;
        holderLayout.setLayoutParams(params);
        playHolder = playSurface.getHolder();
        // This activity is the play surface's callback; its surfaceCreated binds the player to
        // that surface.
        playHolder.addCallback(this);
        mediaPlayer = new MediaPlayer();
        recordHolder = recordSurface.getHolder();
        // Puts the camera surface above the playback surface, which lies in the same holder
        // layout.
        recordSurface.setZOrderOnTop(true);
        recordSurface.setZOrderMediaOverlay(true);
        // Registers the record surface callback; the camera opens once that surface is created.
        initCameraSurface();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen mid-recording finalizes the file and switches to the review state, so
        // the recording is not lost.
        if (recording && camera != null) {
            stopAndShowPreview();
        }
        // Paused playback also gets the play icon and the paused flag, so the toggle button
        // resumes it correctly on return.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            timer.stop();
            paused = true;
            keepOrStopView.setImageResource(R.drawable.play_record);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the camera only while a recording is flagged; in other states surfaceDestroyed
        // releases it.
        if (recording && camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (mediaPlayer.isPlaying() && mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // The player is created in onCreate, so it is released here in every case.
        mediaPlayer.release();
    }

    // 显示相机预览画面
    private void initCameraSurface() {
        // Push-buffer type is the surface type older platform versions need for a camera preview.
        recordHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        recordHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // camera is null when the open failed, for example while the camera permission is
                // still pending.
                if (camera == null) {
                    return;
                }
                // Runs one focus pass each time the surface size changes; the result is only
                // logged.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            camera.cancelAutoFocus();
                            Log.d("TAG", "onAutoFocus: 聚焦成功了");
                        } else {
                            Log.d("TAG", "onAutoFocus: 聚焦失败了");
                        }
                    }
                });
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Without a surface the preview cannot run, so the camera is freed; the null field
                // then makes the record button ignore taps until it is opened again.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        });
    }

    private void bindViews() {
        recordSurface = (SurfaceView) findViewById(R.id.surface_record);
        holderLayout = (RelativeLayout) findViewById(R.id.rl_holder_surface);
        playSurface = (SurfaceView) findViewById(R.id.surface_play_video);
        topCloseView = (ImageView) findViewById(R.id.record_top_close);
        beforeRecordView = (ImageView) findViewById(R.id.record_before_record);
        timer = (Chronometer) findViewById(R.id.record_time);
        bottomCloseView = (ImageView) findViewById(R.id.record_bottom_close);
        localVideoView = (ImageView) findViewById(R.id.record_local_video);
        middleRecordView = (ImageView) findViewById(R.id.record_middle_record);
        playRecordView = (ImageView) findViewById(R.id.record_play_record);
        videoImageView = (ImageView) findViewById(R.id.record_video_image);
        keepOrStopView = (ImageView) findViewById(R.id.record_keeporstop_record);
        restartText = (TextView) findViewById(R.id.record_restart_record);
        useText = (TextView) findViewById(R.id.record_use_record);
        topCloseView.setOnClickListener(this);
        beforeRecordView.setOnClickListener(this);
        timer.setOnClickListener(this);
        bottomCloseView.setOnClickListener(this);
        localVideoView.setOnClickListener(this);
        middleRecordView.setOnClickListener(this);
        playRecordView.setOnClickListener(this);
        keepOrStopView.setOnClickListener(this);
        restartText.setOnClickListener(this);
        useText.setOnClickListener(this);

        // 进入录制界面的时候设置预录制状态
        beforeRecordView.setVisibility(View.VISIBLE);
    }

    // 收到该事件时关闭页面
    public void onEvent(ReservedHolder holder) {
        finish();
    }

    // 设置相机参数
    private void configureCamera() {
        cameraParams = camera.getParameters();
        List<Camera.Size> previews = cameraParams.getSupportedPreviewSizes();
        List<Camera.Size> videos = cameraParams.getSupportedVideoSizes();
        if (previews != null) {
            // Takes the first supported size with width 480 to 640 and height 320 to 480, in the
            // camera's landscape order. For a list of 1920x1080, 1280x720, 640x480 and 320x240 it
            // picks 640x480.
            for (Camera.Size size : previews) {
                if (size.height >= 320 && size.height <= 480 && size.width >= 480 && size.width <= 640) {
                    previewSize = size;
                    break;
                }
            }
        } else {
            // When the camera reports no preview sizes, 640x480 is assumed.
            previewSize = camera.new Size(640, 480);
        }
        if (videos != null) {
            // Reusing the preview size keeps recorded frames the same as the preview; if it is not
            // a supported video size, the first video size in the same range is used.
            if (!videos.contains(previewSize)) {
                for (Camera.Size size : videos) {
                    if (size.height >= 320 && size.height <= 480 && size.width >= 480 && size.width <= 640) {
                        videoSize = size;
                        break;
                    }
                }
            } else {
                videoSize = previewSize;
            }
        } else {
            videoSize = previewSize;
        }
        // Rotation for still pictures; the preview and the recording get their 90 degrees from
        // setDisplayOrientation and setOrientationHint.
        cameraParams.setRotation(90);
        cameraParams.setPreviewSize(previewSize.width, previewSize.height);
        // Continuous video focus keeps adjusting while recording, without a separate autoFocus
        // call.
        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(cameraParams);
        camera.cancelAutoFocus();
    }

    // 录制相关的设置
    private void startRecording() {
        // Set first so onStop and onDestroy treat the camera as busy even if the steps below fail.
        recording = true;
        // The preview must stop and the camera must be unlocked before setCamera, or the recorder
        // cannot take it over.
        camera.stopPreview();
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int i, int i1) {
                Logger.error(TAG, "---------err_mr:" + mediaRecorder.toString() + "\nwhat" + i + "\nextra:" + i1);
            }
        });
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                Logger.info(TAG, "---------info_mr:" + mediaRecorder.toString() + "\nwhat" + i + "\nextra:" + i1);
            }
        });
        // The audio and video sources have to be set before setProfile, which also sets the output
        // format and encoders.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Uses the 1080p profile when the device has one, else its highest quality profile.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)
                ? CamcorderProfile.QUALITY_1080P : CamcorderProfile.QUALITY_HIGH);
        // The profile fixes format, codecs and bit rates; the next calls then lower the frame size
        // to the one chosen in configureCamera and scale the bit rate with it.
        mediaRecorder.setProfile(camcorderProfile);
        mediaRecorder.setOrientationHint(90);
        if (videoSize != null) {
            mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
            // Example: a profile at 17,000,000 bps for 1920x1080 (2,073,600 pixels) recording
            // 640x480 (307,200 pixels) gives 17,000,000 * 307,200 / 2,073,600 ≈ 2,518,518 bps. The
            // long cast keeps 17,000,000 * 640 * 480 from overflowing int.
            mediaRecorder.setVideoEncodingBitRate((int) ((long) camcorderProfile.videoBitRate
                    * videoSize.width * videoSize.height
                    / (camcorderProfile.videoFrameWidth * camcorderProfile.videoFrameHeight)));
        }

        //创建Video视频文件,创建文件夹
        FileUtils.ensureDir(AppConfig.RECORD_DIR);
        // Names are VIDEO_ plus the start date and time to the second, so two recordings started
        // in the same second get the same path.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = timeStampFormat.format(new Date());
        videoPath = AppConfig.RECORD_DIR + File.separator + "VIDEO_" + filename + ".mp4";
        mediaRecorder.setOutputFile(videoPath);
        // While recording, the camera's own preview is stopped, so the recorder draws the live
        // image onto the record surface.
        mediaRecorder.setPreviewDisplay(recordHolder.getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            recording = false;
            camera.lock();
            finish();
        }

    }

    private void stopRecording() {
        // Cleared first so a second stop from onStop does not take this path again.
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // No data was recorded, so the file holds no usable video.
            e.printStackTrace();
            // Clearing videoPath makes the use button show an error toast and makes
            // stopAndShowPreview skip frame extraction; hiding play means an empty file cannot be
            // replayed.
            new File(videoPath).delete();
            videoPath = null;
            playRecordView.setVisibility(View.INVISIBLE);
        }
        // The recorder is dropped after every take; startRecording builds a new one each time.
        mediaRecorder.reset();
        mediaRecorder.release();
    }

    // The camera is opened only when the record surface exists and is released in
    // surfaceDestroyed, so the camera field is null whenever that surface is gone. While the camera
    // permission is still being asked for, the open fails; onRequestPermissionsResult tries again.
    private void openCamera(SurfaceHolder holder) {
        try {
            // On failure the camera field stays null, which onRequestPermissionsResult and the
            // record button both check.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        try {
            configureCamera();
            // Turns the landscape sensor image upright in a portrait preview.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup error after the camera opened closes the screen.
            finish();
        }
    }

    // 按钮监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_top_close:
            case R.id.record_bottom_close:
                finish();
                break;
            case R.id.record_before_record://开始录制
                // Record taps do nothing until a camera is open.
                if (camera == null) {
                    break;
                }
                beginRecording();
                middleRecordView.setVisibility(View.VISIBLE);
                break;
            case R.id.record_restart_record:
                // Replaces this screen with a fresh instance carrying the same club extras, so
                // recording starts over from the initial state.
                restartActivity();
                break;
            case R.id.record_play_record:
                Canvas canvas = new Canvas(lastFrame);
                // The play surface becomes visible; the still stays over it until onPrepared hides
                // it.
                playSurface.setVisibility(View.VISIBLE);
                playSurface.draw(canvas);
                playRecordView.setVisibility(View.INVISIBLE);
                keepOrStopView.setVisibility(View.VISIBLE);
                keepOrStopView.setImageResource(R.drawable.stop_record);
                playStartTime = System.currentTimeMillis();
                timer.setVisibility(View.INVISIBLE);
                // Reset returns the player to idle, which setDataSource needs, so the same take
                // can be replayed any number of times.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(videoPath);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    // Preparation runs in the background; onPrepared starts playback and
                    // onCompletion restores the play button.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.record_middle_record:
                stopAndShowPreview();
                break;
            case R.id.record_keeporstop_record://停止或播放
                // The paused flag is the only state deciding between pause and resume here.
                if (!paused) {
                    mediaPlayer.pause();//暂停播放
                    paused = true;
                    keepOrStopView.setImageResource(R.drawable.play_record);
                } else {
                    mediaPlayer.start();
                    keepOrStopView.setImageResource(R.drawable.stop_record);
                    paused = false;
                }
                break;
            case R.id.record_local_video:
                startActivity(new Intent(this, NativeVideoActivity.class));
                break;
            case R.id.record_use_record:
                // videoPath is empty before any recording and after a stop that produced no data.
                if (TextUtils.isEmpty(videoPath)) {
                    ToastUtils.show(this, R.string.publish_thread_video_err);
                } else {
                    Intent intent = new Intent(this, PublishThreadActivity.class);
                    // Club extras received by this screen are forwarded so the publish screen
                    // knows where to post.
                    intent.putExtra("clubId", getIntent().getStringExtra("clubId"));
                    intent.putExtra("clubName", getIntent().getStringExtra("clubName"));
                    intent.putExtra("video_path", videoPath);
                    intent.putExtra("is_video_thread", true);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private void restartActivity() {
        Intent intent = new Intent(this, RecordVideoActivity.class);
        intent.putExtra("clubId", getIntent().getStringExtra("clubId"));
        intent.putExtra("clubName", getIntent().getStringExtra("clubName"));
        startActivity(intent);
        finish();
    }

    private void stopAndShowPreview() {
        // 停止录像，展示预览
        topCloseView.setVisibility(View.VISIBLE);
        middleRecordView.setVisibility(View.GONE);
        playRecordView.setVisibility(View.VISIBLE);
        restartText.setVisibility(View.VISIBLE);
        useText.setVisibility(View.VISIBLE);
        videoImageView.setVisibility(View.VISIBLE);
        videoImageView.setImageResource(R.color.gray_bg);
        // The recorder has to finish the file before the retriever can read a frame from it.
        stopRecording();
        timer.stop();
        if (videoPath != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            lastFrame = retriever.getFrameAtTime();
            videoImageView.setImageBitmap(lastFrame);
        }
        // Takes the camera back from the recorder, which needs an unlocked camera, so this process
        // can use or release it.
        camera.lock();
        // Hiding the record surface, which sits on top, lets the still and the play surface show
        // through.
        recordSurface.setVisibility(View.GONE);
    }

    private void enterRecordingMode() {
        beforeRecordView.setVisibility(View.GONE);
        keepOrStopView.setVisibility(View.GONE);
        middleRecordView.setVisibility(View.VISIBLE);
        bottomCloseView.setVisibility(View.GONE);
        localVideoView.setVisibility(View.GONE);
        restartText.setVisibility(View.GONE);
        useText.setVisibility(View.GONE);
        videoImageView.setVisibility(View.GONE);
        playRecordView.setVisibility(View.INVISIBLE);
        recordSurface.setVisibility(View.VISIBLE);
    }

    private void beginRecording() {
        enterRecordingMode();
        startRecording();
        // Base set to now so the chronometer counts up from zero.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player needs this display before playback, or video would play without a picture.
        mediaPlayer.setDisplay(playHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparedTime = System.currentTimeMillis();
        // Logs how long preparation took since the play tap.
        Log.d("TAG", "onPrepared: " + (preparedTime - playStartTime));
        mp.start();
        // The still is hidden only once the first frames can play.
        videoImageView.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        keepOrStopView.setVisibility(View.GONE);
        // Shows the play button again for another replay; the paused flag is left as it is.
        playRecordView.setVisibility(View.VISIBLE);
    }

    private void requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        permissionHelper = new PermissionHelper() {
            @Override
            public void onPermissionsDenied(Activity activity, String[] permissions, int requestCode) {
                // canAskAgain becomes true if any denied permission may still be asked for; then
                // the whole denied set is requested again, otherwise nothing more is done.
                boolean canAskAgain = false;
                for (String permission : permissions) {
                    Log.i(TAG, "权限: " + permission + " 用户拒绝授予。");
                    canAskAgain |= activity.shouldShowRequestPermissionRationale(permission);
                }
                //被拒绝后再次请求权限
                if (canAskAgain) {
                    permissionHelper.requestPermissions(activity, permissions, requestCode);
                }
            }

            @Override
            public void onPermissionsGranted() {
                Log.i(TAG, "所有权限被授予!!!");
            }
        };
        permissionHelper.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        // Covers the case where the record surface was created before the camera permission was
        // granted and the first open failed.
        if (camera == null && recordHolder.getSurface().isValid()) {
            openCamera(recordHolder);
        }
    }
}
