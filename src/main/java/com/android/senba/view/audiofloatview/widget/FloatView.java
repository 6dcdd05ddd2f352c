/*
 * Floating audio button drawn as its own system-level window, added to the WindowManager on
 * construction and starting hidden. Dragging moves the window; on release it snaps to the left or
 * right edge, sets its inner gravity to that side and restarts a repeating timer task that posts
 * stateHidden to the handler, which swaps in the edge image for the docked side. A tap that was
 * not a drag hides the view and opens the player activity. The first showView also plays a notify
 * animation that a 3 second timer clears through stateTimeout, and release tears down the window,
 * bus registration, timer and queued messages.
 */
package com.android.senba.view.audiofloatview.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.event.PlayStateHolder;
import com.android.senba.util.Logger;
import com.android.senba.view.audiofloatview.activity.FloatViewAudioPlayerActivity;
import com.android.senbalib.util.InputMethodUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频悬浮窗
 * 首次显示时播放提示动画，3秒后隐藏提示图标
 * 用该视图类的动态添加到window上，实现悬浮效果
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {

    private WindowManager windowManager;
    /**
     * Holds window position and alpha; x and y are rewritten on drag, snap and rotation and pushed
     * with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private FrameLayout floatContainer;
    private ImageView iconView;
    private ImageView notifyView;
    private Context context;

    /**
     * Set once a move passes the 3 px threshold; the click listener reads it to ignore the click
     * that ends a drag.
     */
    private boolean dragged;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
     * view keeps the same offset under the finger.
     */
    private float downX;
    private float downY;
    private int screenWidth;
    private int screenHeight;

    /**
     * True when snapped to the right edge, false for the left; picks the edge image, the inner
     * gravity and the x used after rotation.
     */
    private boolean docked;
    private int state;
    private final int stateIdle = 99;
    private final int stateHidden = 100;
    private final int stateTimeout = 101;

    /**
     * Set by scheduleHide and cleared by the first stateHidden message, so the edge image swap
     * runs once per scheduling although the task repeats every 3 s.
     */
    private boolean refreshPending;
    private Timer hideTimer;
    private TimerTask hideTask;
    private String label;
    /**
     * Cleared after the first showView so the notify animation plays once per view; release sets
     * it back to true.
     */
    private boolean firstShow = true;

    public FloatView(Context context) {
        super(context);
        this.context = context;
        // Registration happens in the constructor, and release() unregisters.
        EventBus.getDefault().register(this);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        // "window" is the window service name, the same value as Context.WINDOW_SERVICE.
        WindowManager wm = windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams params = layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 19) {
            params.type = 2005;//系统级悬浮窗
        } else {
            params.type = 2002;
        }
        params.format = 1;//PixelFormat.RGBA_8888
        params.flags = 8;
        params.gravity = 51;//Gravity.LEFT| Gravity.TOP
        // Replaces the display-metrics height just read; the starting y below is half of this
        // value.
        screenHeight = InputMethodUtils.getScreenHeight(context);
        // Starts x at the screen width, the same x the right-docked state uses, matching docked =
        // true below.
        params.x = InputMethodUtils.getScreenWidth(context);
        params.y = screenHeight / 2;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The content is attached before the window is added, so alignToEdge can read the
        // children's FrameLayout params.
        addView(createContentView(context));
        wm.addView(this, params);
        // One timer thread serves the notify timeout and every hide task; release cancels it, and
        // a cancelled Timer rejects new schedules, so the view is not reusable after release.
        hideTimer = new Timer();
        docked = true;
        alignToEdge(docked);
        hideView();//初始隐藏浮动窗口
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // On rotation the size is re-read; a right-docked window moves to the new width while y
        // and an undocked x are kept, and both orientations do the same.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (docked) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (docked) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);

    }

    /**
     * 初始化view内容和事件内容
     *
     * @param context
     * @return
     */
    private View createContentView(Context context) {

        // Inflated without a parent; the children's FrameLayout params come from the layout file.
        View view = LayoutInflater.from(context).inflate(R.layout.pj_widget_float_view, null);
        floatContainer = (FrameLayout) view.findViewById(R.id.pj_float_view);
        iconView = (ImageView) view.findViewById(R.id.pj_float_view_icon_imageView);
        notifyView = (ImageView) view.findViewById(R.id.pj_float_view_icon_notify);
        // onTouch returns false, so the view still gets the click after ACTION_UP and dragged
        // decides whether it counts.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dragged)
                    return;
                //点击后隐藏浮窗，打开播放界面
                setVisibility(GONE);
                Intent intent = new Intent(FloatView.this.context, FloatViewAudioPlayerActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context such as the service that builds this view.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FloatView.this.context.startActivity(intent);
            }
        });
        // Measured with unspecified specs so the content has its natural size before it sits in a
        // WRAP_CONTENT window.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        state = stateIdle;//每次触摸都取消消失任务，抬起后重新计时
        cancelHideTask();
        final int screenX = (int) event.getRawX();
        final int screenY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                layoutParams.alpha = (float) 1.0;
                windowManager.updateViewLayout(this, layoutParams);
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                Logger.log("ACTION_MOVE", "x:" + Math.abs(downX - x) + "  y:" + Math.abs(downY - y));
                // Both axes must move more than 3 px, so a 10 px by 2 px move does not drag.
                // Example: down at (20, 20) in the view and raw (500, 800) gives window x = 480, y
                // = 780.
                if (Math.abs(downX - x) > 3 && Math.abs(downY - y) > 3) {
                    iconView.setImageResource(R.drawable.audio_floatview_playing1);
                    dragged = true;
                    layoutParams.x = (int) (screenX - downX);
                    layoutParams.y = (int) (screenY - downY);
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float up_x = event.getX();
                float up_y = event.getY();
                Logger.log("ACTION_UP", "x:" + Math.abs(downX - up_x) + "  y:" + Math.abs(downY - up_y));
                if (Math.abs(downX - up_x) > 2 && Math.abs(downY - up_y) > 0) {
                    iconView.setImageResource(R.drawable.audio_floatview_playing1);
                }
                // Snaps by window x against half the width: on a 1080 px screen x = 600 becomes
                // 1080 and docks right, x = 300 becomes 0 and docks left.
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                    docked = true;
                } else if (layoutParams.x < screenWidth / 2) {
                    docked = false;
                    layoutParams.x = 0;
                }
                alignToEdge(docked);
                windowManager.updateViewLayout(this, layoutParams);
                // Restarts the hide countdown after every release, since each touch event
                // cancelled it above.
                scheduleHide();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 取消消失任务
     */
    private void cancelHideTask() {
        // TimerTask.cancel stops future runs only; a stateHidden message already posted still
        // reaches the handler.
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    private void removeFromWindow() {
        // removeView throws when the view is not attached; the exception is only logged.
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动隐藏
     */
    public void hideView() {
        // Cancelling here stops the repeating task from posting while the view is GONE.
        this.setVisibility(GONE);
        Message msg = handler.obtainMessage();
        msg.what = stateHidden;
        handler.sendMessageAtTime(msg, 200);
        cancelHideTask();
    }

    /**
     * 主动显示
     */
    public void showView() {
        // Acts only when not already visible, so repeated calls restart neither the animation nor
        // the countdown.
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
            if (firstShow) {
                layoutParams.alpha = (float) 1.0;
                windowManager.updateViewLayout(FloatView.this, layoutParams);
                iconView.setImageResource(R.drawable.audio_floatview_playing1);
                firstShow = false;
                Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.pj_loading_anim);
                loadingAnim.setInterpolator(new LinearInterpolator());
                notifyView.startAnimation(loadingAnim);
                // Runs on the Timer thread, so the notify view is cleared on the handler's thread
                // through the stateTimeout message rather than here.
                hideTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        scheduleHide();
                        handler.sendEmptyMessage(stateTimeout);
                    }
                }, 3000);//3秒后隐藏提示图标
            } else {
                // Later shows skip the animation and only start the hide countdown.
                iconView.setImageResource(R.drawable.audio_floatview_playing1);
                scheduleHide();
            }

        }
    }

    /**
     * 根据停靠的边调整视图对齐方向
     *
     * @param docked
     */
    private void alignToEdge(boolean docked) {
        // Right gravity keeps icon and container against the right edge; the left branch also
        // clears the icon margins.
        if (docked) {
            //右起
            FrameLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            iconView.setLayoutParams(params);

            FrameLayout.LayoutParams conParams = (LayoutParams) floatContainer.getLayoutParams();
            conParams.gravity = Gravity.RIGHT;
            floatContainer.setLayoutParams(conParams);
        } else {
            //左起
            FrameLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            iconView.setLayoutParams(params);

            FrameLayout.LayoutParams conParams = (LayoutParams) floatContainer.getLayoutParams();
            conParams.gravity = Gravity.LEFT;
            floatContainer.setLayoutParams(conParams);

        }
    }

    /**
     * 定时消失任务，4秒后执行，之后每3秒一次
     */
    private void scheduleHide() {
        // Set just before the check below, so the new task is always scheduled; the handler clears
        // it on the first run.
        refreshPending = true;
        if (hideTask != null) {
            try {
                hideTask.cancel();
                hideTask = null;
            } catch (Exception e) {
            }
        }
        hideTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = stateHidden;
                handler.sendMessage(msg);
            }
        };
        if (refreshPending) {
            // First run after 4 s, then every 3 s until cancelled by a touch, hideView or release;
            // only the first run changes the image because it clears refreshPending.
            hideTimer.schedule(hideTask, 4000, 3 * 1000);
        }
    }

    /**
     * Bound to the looper of the thread that creates the view, so timer tasks pass their UI work
     * to it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // stateHidden swaps to the edge image for the docked side and reapplies layout and
            // alignment; stateTimeout stops and hides the notify image.
            if (msg.what == stateHidden) {
                state = stateHidden;
                if (refreshPending) {
                    refreshPending = false;
                    if (docked) {
                        iconView.setImageResource(R.drawable.pj_image_float_right);
                    } else {
                        iconView.setImageResource(R.drawable.pj_image_float_left);
                    }
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                    alignToEdge(docked);
                }
            } else if (msg.what == stateTimeout) {
                notifyView.clearAnimation();
                notifyView.setVisibility(GONE);
                firstShow = false;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hides, detaches from the window, leaves the event bus, stops tasks and timer, then drops
     * queued messages so none touch the detached view.
     */
    public void release() {
        hideView();
        firstShow = true;
        removeFromWindow();
        EventBus.getDefault().unregister(this);
        cancelHideTask();
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * Gives the EventBus registration a subscriber method; the body is empty, so play-state events
     * change nothing here.
     */
    public void onEventMainThread(PlayStateHolder playStateHolder) {
    }
}
