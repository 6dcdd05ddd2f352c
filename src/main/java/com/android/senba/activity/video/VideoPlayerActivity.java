/*
 * Plays the video named by the launching intent's data URI, with overlay controls, a seek bar and
 * gesture panels for volume and brightness. initContent builds the views, attaches the player and
 * button listeners, and starts a background HandlerThread whose InnerHandler sets the path, seeks
 * to any saved position and starts playback. Position callbacks from the player are posted as
 * messages to uiHandler, which initializes the seek bar and duration text once and then updates
 * the progress. Vertical slides adjust volume on the right half of the screen and brightness on
 * the left, and single taps toggle the top and bottom bars. onStop saves the position and stops
 * playback, onRestart posts the play message again, and onDestroy quits the background thread.
 */
package com.android.senba.activity.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.selvalio.mplayer.IMediaPlayer;
import com.selvalio.mplayer.helper.BrightnessHelper;
import com.selvalio.mplayer.helper.VolumeHelper;
import com.selvalio.mplayer.widget.UVideoView;
import com.selvalio.mplayer.widget.VerticalProgressView;

public class VideoPlayerActivity extends BaseActivity implements  IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        View.OnClickListener,
        IMediaPlayer.OnPositionChanageListener,
        MediaPlayer.OnBufferingUpdateListener{
    /**
     * Intent extra key for the text shown in the top bar's title view.
     */
    public static final String TITLE = "title";
    private final String TAG = "MyVideoActivity";
    private RelativeLayout mViewHolder;
    private UVideoView mVideoView;

    // play/pause button in the middle
    private View mPlayStatusBtn;

    private View mBottomView;
    private View mTopView;
    private TextView mTitleTxtv;

    /**
     * Message codes handled by uiHandler; all four are only sent through the notify methods below.
     */
    public static final int MSG_INIT_SEEK_BAR = 1;
    public static final int MSG_UPDATE_SEEK_BAR = 2;

    public static final int MSG_SHOW_TOP_AND_BOTTOM_VIEW = 3;
    public static final int MSG_HIDE_TOP_AND_BOTTOM_VIEW = 4;

    /**
     * Milliseconds the bars stay up after notifyShowNavigationBar before the hide message fires.
     */
    private int mHideDelayDuration = 3000;

    private ImageButton mPlayOrPauseBtn;
    private TextView mCurrentPositionTxtv;
    private TextView mDurationTxtv;

    private SeekBar mSeekBar;
    /**
     * The seek bar runs from 0 to 1000, so each step is a thousandth of the duration.
     */
    private static final int SEEKBAR_MAX = 1000;
    /**
     * Duration in milliseconds; zero until the first position callback, and while it is zero
     * setVideoSeekbarCurrent leaves progress at 0.
     */
    private long mDuration;

    private VerticalProgressView mVolumeView;
    private VerticalProgressView mBrightnessView;

    private GestureDetector mGestureDetector;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Makes the first position callback send the init message and every later one send an update.
     */
    private boolean isInitSeekBar = false;

    private InnerHandler mInnerHandler;
    private HandlerThread mHandlerThread;
    /**
     * Only sent to InnerHandler, which has its own queue, so it cannot collide with uiHandler's
     * codes.
     */
    private static final int MSG_MEDIA_PLAY = 0;

    private String mVideoSource;
    /**
     * mCurrentPos follows every position callback; onStop copies it into mLastPos, and the next
     * play message seeks there and resets it to 0.
     */
    private int mLastPos = 0;
    private int mCurrentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initContent(){


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Uri uriPath = getIntent().getData();
        // Without a data URI nothing below runs and the views, handler and detector stay null;
        // onTouchEvent, onStop, onRestart and onDestroy all check for null.
        if (uriPath != null) {
            showLoadingView();
            setLoadingBackground(R.color.transparent);
            mVideoSource = uriPath.toString();
            // The order matters: initViews creates mVideoView, which initListeners wires up and
            // the play message posted by initHandler uses.
            initViews();
            initListeners();
            initHandler();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is what onScroll uses to split the screen into its volume and brightness
            // halves.
            mScreenWidth = dm.widthPixels;    mScreenHeight = dm.heightPixels;
            Log.d(TAG,"screen width:"+mScreenWidth);
            Log.d(TAG,"screen height:"+mScreenHeight);
            mGestureDetector = new GestureDetector(this, new InnerGestureDetector());

        }
    }

    private void initListeners(){
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPositionChangeListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);

        findViewById(R.id.img_bt_back).setOnClickListener(this);
        findViewById(R.id.img_bt_fullscreen).setOnClickListener(this);
        findViewById(R.id.img_bt_pause_play).setOnClickListener(this);
        findViewById(R.id.img_bt_pre).setOnClickListener(this);
        findViewById(R.id.img_bt_next).setOnClickListener(this);
        findViewById(R.id.img_bt_play_status).setOnClickListener(this);
        findViewById(R.id.img_btn_brightness).setOnClickListener(this);
        findViewById(R.id.img_btn_volume).setOnClickListener(this);

    }


    private void initHandler(){
        // Background-priority thread whose looper runs the MSG_MEDIA_PLAY work, keeping path setup
        // and start off the main thread.
        mHandlerThread = new HandlerThread("inner hander thread"
                , Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mInnerHandler = new InnerHandler(mHandlerThread.getLooper());

        if(mVideoView!=null&& mVideoView.isPlaying()){
            mVideoView.stop();
        }
        // Clearing pending play messages first leaves exactly one play request in the queue.
        if(mInnerHandler.hasMessages(MSG_MEDIA_PLAY)){
            mInnerHandler.removeMessages(MSG_MEDIA_PLAY);
        }
        mInnerHandler.sendEmptyMessage(MSG_MEDIA_PLAY);
    }

    private void initViews(){
        mPlayStatusBtn = findViewById(R.id.img_bt_play_status);
        mBottomView=  findViewById(R.id.rl_bottomview);
        mTopView=  findViewById(R.id.rl_topview);
        mViewHolder=(RelativeLayout)findViewById(R.id.view_holder);

        mTitleTxtv = (TextView)findViewById(R.id.txtv_title);
        String retVal = getIntent().getStringExtra(TITLE);
        if(!TextUtils.isEmpty(retVal)) {
            mTitleTxtv.setText(retVal);
        }

        mPlayOrPauseBtn = (ImageButton)findViewById(R.id.img_bt_pause_play);
        mCurrentPositionTxtv = (TextView)findViewById(R.id.txtv_current_position);
        mDurationTxtv = (TextView)findViewById(R.id.txtv_duration);
        // The seek bar uses the platform's android.R.id.progress id, not one from the app's
        // resources.
        mSeekBar = (SeekBar)findViewById(android.R.id.progress);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChanageListener);

        mVolumeView = (VerticalProgressView)findViewById(R.id.volume_view);
        mBrightnessView = (VerticalProgressView)findViewById(R.id.brightness_view);

        // The video view is created in code and added to the holder, not inflated from the layout.
        mVideoView = new UVideoView(this);
        mViewHolder.addView(mVideoView);

        VolumeHelper volumeHelper = new VolumeHelper(this);
        BrightnessHelper brightnessHelper = new BrightnessHelper(this);

        mBrightnessView.setIconNormalResId(R.drawable.utv_pl_play_controller_brightness_normal);
        mBrightnessView.setHelper(brightnessHelper);

        mVolumeView.setIconNormalResId(R.drawable.utv_pl_play_controller_volume_icon_normal);
        mVolumeView.setHelper(volumeHelper);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bt_play_status:
                dealPauseOrPlayEvent();
                break;
            case R.id.img_bt_pause_play:
                dealPauseOrPlayEvent();
                break;
            case R.id.img_btn_brightness:
                dealBrightnessBtClick();
                break;
            case R.id.img_btn_volume:
                dealVolumeBtClick();
                break;
            case R.id.img_bt_back:
                // Back stops playback before finishing, and does nothing at all when there is no
                // video view.
                if(mVideoView!=null){
                    mVideoView.stop();
                    finish();
                }
                break;
            default:

                break;
        }

    }

    private void dealVolumeBtClick() {
        if (mVolumeView != null && mVolumeView.getVisibility() == View.VISIBLE) {
            mVolumeView.setVisibility(View.GONE);
        } else {
            mVolumeView.setVisibility(View.VISIBLE);
        }
    }

    private void dealBrightnessBtClick() {
        if (mBrightnessView != null && mBrightnessView.getVisibility() == View.VISIBLE) {
            mBrightnessView.setVisibility(View.GONE);
        } else {
            mBrightnessView.setVisibility(View.VISIBLE);
        }
    }

    private void dealPauseOrPlayEvent() {
        Log.d(TAG,"is playing:"+mVideoView.isPlaying());
        // Pausing shows the centre play button and puts the play image on the bottom button;
        // starting hides the centre button and puts the pause image back.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayOrPauseBtn.setBackgroundResource(R.drawable.utv_pl_play_controller_play_btn_selecter);
            mPlayStatusBtn.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            mPlayStatusBtn.setVisibility(View.GONE);
            mPlayOrPauseBtn.setBackgroundResource(R.drawable.utv_pl_play_controller_pause_btn_selecter);
        }
    }

    //将秒数转化为日期格式的字串
    @SuppressLint("DefaultLocale")
	public static String getTimeFormatString(int duration)
    {
        // Example: 3725 seconds gives 5 seconds, 62 minutes wrapped to 2, and 1 hour, so
        // "01:02:05". Hours are not wrapped, and %02d is only a minimum width, so 360000 gives
        // "100:00:00".
        String formatString = "";
        int sumSecond = (int)duration%60;
		int sumMinute = (int)(duration/60)%60;
        int sumHour = (int)(duration/60)/60;

        formatString = String.format("%02d:%02d:%02d", sumHour, sumMinute,sumSecond);
        return formatString;
    }

    /**
     * The cast and division turn milliseconds into whole seconds, dropping the remainder: 90500
     * gives 90, shown as "00:01:30".
     */
    private void initVideoDuration(long duration){
        mDuration = duration;
        String content  = getTimeFormatString((int)duration/1000);
        if(mDurationTxtv!=null)
            mDurationTxtv.setText(content);
    }

    /**
     * Progress is position times 1000 divided by duration, falling back to max when max is not
     * positive or the result exceeds it. Example: 50000 of 200000 ms gives 250. The 1000L makes
     * the product a long, so long positions do not overflow an int.
     */
    public void setVideoSeekbarCurrent(int currposition){
        String content;
        int pos = 0;
        if (mDuration > 0){
            int max = mSeekBar.getMax();
            int position = (int)((currposition * 1000L / mDuration));
            pos = (max>0 && max>=position && pos<=mDuration)? position:max;
        }

        mSeekBar.setProgress(pos);

        // Positions of zero or below show "00:00:00" once a duration is known, otherwise an empty
        // string; the trailing "/" sits before the separate duration text.
        if(currposition>0){
            content  = getTimeFormatString(currposition/1000);
        }else{
            content = mDuration>0? getTimeFormatString(0):"";
        }
        mCurrentPositionTxtv.setText(content + "/");
    }

    //初始化video总时长与已播放时长显示
    public void initVideoProgressSeekBar(int position,long duration){
        // A position outside 0..duration is treated as 0, and the seek bar max is only set when
        // the duration is positive.
        if(position>duration || position<0){
            position = 0;
        }
        initVideoDuration(duration);
        if(duration >0){
            if(mSeekBar!=null){
                mSeekBar.setMax(SEEKBAR_MAX);
            }
            setVideoSeekbarCurrent(position);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.d(TAG,"onCompletion.....");
        // Puts the play image back on the bottom button so it matches the stopped player.
        mPlayOrPauseBtn.setBackgroundResource(R.drawable.utv_pl_play_controller_play_btn_selecter);
        showContent();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.v(TAG,"onPrepared.....");
        // Pairs with showLoadingView in initContent, which is called before playback starts.
        showContent();
    }


    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_INIT_SEEK_BAR:
                    initVideoProgressSeekBar(msg.arg1,msg.arg2);
                    break;
                case MSG_UPDATE_SEEK_BAR:
                    setVideoSeekbarCurrent(msg.arg1);
                    break;

                case MSG_SHOW_TOP_AND_BOTTOM_VIEW:
                    doShowNavigationBar();
                    break;
                case MSG_HIDE_TOP_AND_BOTTOM_VIEW:
                    doHideNavigationBar();
                    break;
            }
        }
    };

    public void notifyInitVideoProgressBar(int pos,int duration){
        // Removing any queued init message first means only the newest position and duration are
        // applied.
        uiHandler.removeMessages(MSG_INIT_SEEK_BAR);
        Message msg = Message.obtain();
        msg.arg1 = pos;
        msg.arg2 = duration;
        msg.what = MSG_INIT_SEEK_BAR;
        uiHandler.sendMessage(msg);
    }

    public void notifyUpdateVideoProgressBar(int pos) {
        // Coalesces updates the same way: if the main thread falls behind, stale positions are
        // dropped and only the latest one is drawn.
        uiHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
        Message msg = Message.obtain();
        msg.arg1 = pos;
        msg.what = MSG_UPDATE_SEEK_BAR;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onPositionChanaged(int position, int duration) {
        // Only records the position and posts a message, so the views are never touched on the
        // callback's thread.
        mCurrentPos = position;
        if(!isInitSeekBar){
            isInitSeekBar = true;
            notifyInitVideoProgressBar(position,duration);
        }else{
            notifyUpdateVideoProgressBar(position);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering progress is only logged; it is not shown on the seek bar.
        Log.v(TAG,"percent:" + percent);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG,"onInfo.....");
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Only these four codes are logged; any other code falls through silently, and false is
        // returned in every case.
        switch (what) {
            case -2001:
                Log.e(TAG,"onError.....ERROR_UNKNOWN");
                break;
            case -2003:
                Log.e(TAG,"onError.....ERROR_TIME_OUT");
                break;

            case -2002:
                Log.e(TAG,"onError.....ERROR_URL_NOT_AVAILABLE");
                break;

            case -2004:
                Log.e(TAG,"onError.....ERROR_NO_DISPLAY");
                break;

        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the gesture detector first, and the base handling runs only when the
        // detector does not consume them.
        boolean result = mGestureDetector != null && mGestureDetector.onTouchEvent(event);
        if(!result){
            result =  super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Hides both slide panels; called on a confirmed single tap before the bars are toggled.
     */
    private void hideVolumeView() {
        if(mVolumeView!=null&&mVolumeView.getVisibility()==View.VISIBLE)
            mVolumeView.setVisibility(View.GONE);
        if(mBrightnessView!=null&&mBrightnessView.getVisibility()==View.VISIBLE)
            mBrightnessView.setVisibility(View.GONE);
    }

    class InnerGestureDetector extends GestureDetector.SimpleOnGestureListener{
        /**
         * Anchor of the current slide; -1 means unset, and onScroll takes it from the gesture's
         * first event.
         */
        private float x1=-1;
        private float y1=-1;
        /**
         * Minimum vertical travel in pixels, measured from the anchor, before one volume or
         * brightness step happens.
         */
        private static final int MIN_SLIDE_DISTANCE = 80;
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Resetting the anchor here makes the next scroll start from its own first event.
            x1=-1;
            y1=-1;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try{
                if(x1==-1 || y1==-1){
                    x1=e1.getX();
                    y1=e1.getY();

                }
                int xspan = (int) (e2.getX()-x1);
                int yspan =(int)( e2.getY()-y1);
                // Ties go to vertical, so a perfect diagonal still counts as an up or down slide.
                boolean isUpOrDownSlide = (Math.abs(yspan)>=Math.abs(xspan))? true:false;

                if(isUpOrDownSlide && Math.abs(yspan)>MIN_SLIDE_DISTANCE && x1>mScreenWidth/2){
                    mVolumeView.change((yspan<0)?true:false,false);
                    mBrightnessView.setVisibility(View.GONE);
                    mVolumeView.setVisibility(View.VISIBLE);
                    x1=e2.getX();
                    y1=e2.getY();
                    return true;
                }else if(isUpOrDownSlide && Math.abs(yspan)>MIN_SLIDE_DISTANCE &&x1<mScreenWidth/2 ){
                    mBrightnessView.change((yspan<0)?true:false,false);
                    mVolumeView.setVisibility(View.GONE);
                    mBrightnessView.setVisibility(View.VISIBLE);
                    x1=e2.getX();
                    y1=e2.getY();
                    return true;
                }
            }catch(Exception ex){

            }

            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try{
                hideVolumeView();
                singleTapConfirmed();
            }catch(Exception ex){

            }
            return super.onSingleTapConfirmed(e);
        }

    }

    public void notifyHideNavigationBar(int delay) {
        // Cancels any pending hide before posting, so only the newest delay counts.
        uiHandler.removeMessages(MSG_HIDE_TOP_AND_BOTTOM_VIEW);
        Message msg = Message.obtain();
        msg.what = MSG_HIDE_TOP_AND_BOTTOM_VIEW;
        uiHandler.sendMessageDelayed(msg, delay);
    }
    public void notifyShowNavigationBar(int delay) {
        uiHandler.removeMessages(MSG_SHOW_TOP_AND_BOTTOM_VIEW);
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_TOP_AND_BOTTOM_VIEW;
        uiHandler.sendMessageDelayed(msg, delay);
        // Each show also schedules a hide mHideDelayDuration later; the removal in
        // notifyHideNavigationBar restarts that timer on every show.
        notifyHideNavigationBar(mHideDelayDuration);
    }

    public void doHideNavigationBar(){
        if(mBottomView!=null){
            mBottomView.setVisibility(View.GONE);
        }
        if(mTopView!=null){
            mTopView.setVisibility(View.GONE);
        }
    }

    public void doShowNavigationBar(){
        if(mBottomView!=null){
            mBottomView.setVisibility(View.VISIBLE);
        }

        if(mTopView!=null){
            mTopView.setVisibility(View.VISIBLE);
        }
    }

    private void singleTapConfirmed() {
        // isShown also requires every ancestor to be visible, so the bars are treated as hidden
        // when their parent is hidden.
        if(mBottomView!=null && mBottomView.isShown()){
            notifyHideNavigationBar(0);
        }else{
            notifyShowNavigationBar(0);
        }
    }

    SeekBar.OnSeekBarChangeListener mSeekBarChanageListener = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
                // setProgress calls from setVideoSeekbarCurrent arrive with fromUser false, so
                // only user drags seek. Example: progress 250 of a 200000 ms video seeks to 50000
                // ms.
                if (fromUser&&(mVideoView != null)&&mVideoView.isInPlaybackState()) {
                    // progress is in units of 1/SEEKBAR_MAX of the duration
                    int newposition = (int) ((mVideoView.getDuration() * progress) / SEEKBAR_MAX);
                    mVideoView.seekTo(newposition);
                }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_video_player;

    }

    @Override
    protected void onStop() {
       // Saves the last reported position before stopping, so onRestart's play message can resume
       // from it.
       super.onStop();

        if(mVideoView!=null){
            mLastPos = mCurrentPos;
            mVideoView.stopPlayBack();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts a fresh play request after clearing any queued one; the handler resets the path
        // and seeks to the position saved in onStop.
        if(mInnerHandler!=null){
            mInnerHandler.removeMessages(MSG_MEDIA_PLAY);
            mInnerHandler.sendEmptyMessage(MSG_MEDIA_PLAY);
        }
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper ends the background thread and discards any play messages still
        // queued.
        if(mHandlerThread!=null){
            mHandlerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Runs on mHandlerThread's looper, not the main thread.
     */
    class InnerHandler extends Handler{

        public InnerHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_MEDIA_PLAY:
                    // Stops any current playback, sets the path, seeks to a saved position above 0
                    // and clears it so it is used only once, then starts.
                    if(mVideoView!=null&&mVideoView.isPlaying()){
                        mVideoView.stop();
                    }
                    mVideoView.setVideoPath(mVideoSource);
                    if(mLastPos>0){
                        mVideoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    mVideoView.setVideoLayout(1);
                    mVideoView.start();
                    break;
            }
        }
    }
}
