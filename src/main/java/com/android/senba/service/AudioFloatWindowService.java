/*
 * Service that shows an audio-player view floating above other windows through WindowManager.
 * onCreate builds the window parameters, inflates the view once and looks up its sliding drawer.
 * Bound clients get the service object itself through AudioFloatWindowBinder and call show and
 * hide to add or remove that single view. The attached flag keeps the view from being added twice
 * or removed while absent, and onDestroy calls hide so the view does not outlive the service.
 */
package com.android.senba.service;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;

import com.android.senba.R;
import com.android.senbalib.util.InputMethodUtils;

/**
 * 悬浮播放音频的窗口Service
 * 
 */
public class AudioFloatWindowService extends BaseService {
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private ImageButton handleButton;
    private SlidingDrawer drawer;
    
    /**
     * 是否已经添加到window，防止反复添加移除
     */
    private boolean attached = false;
    
    /**
     * 窗口是否显示，区别attach/detach
     */
    private boolean shown = false;
    
    private View floatView;
    
    public AudioFloatWindowService() {
        // This instance is replaced in initWindow, so only the parameters set there during
        // onCreate are used by show.
        layoutParams = new LayoutParams();
    }
    
    private AudioFloatWindowBinder binder = new AudioFloatWindowBinder();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
        setupViews();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    
    private void initWindow() {
        layoutParams = new LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(
                getApplication().WINDOW_SERVICE);
        
        // A toast-type window sits above application windows, and FLAG_NOT_FOCUSABLE leaves key
        // input with whatever window is beneath the floating view.
        layoutParams.type = LayoutParams.TYPE_TOAST;
        
        layoutParams.format = PixelFormat.RGBA_8888;
        
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        
        layoutParams.gravity = Gravity.CENTER;
        
        // With Gravity.CENTER, x and y are offsets from the screen center, so the view is shifted
        // sideways by the amount InputMethodUtils computes and stays vertically centered.
        layoutParams.x = InputMethodUtils.getOffsetX(this);
        layoutParams.y = 0;
        
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // Inflated with no parent because WindowManager.addView supplies the layout parameters;
        // this same view instance is added and removed on every show and hide.
        floatView = LayoutInflater.from(getApplication()).inflate(R.layout.view_audio_float_window,
                null);
    }
    
    private void setupViews() {
        setupDrawerListeners();
    }
    
    private void setupDrawerListeners() {
        // Must run after initWindow, because it looks up the handle and drawer inside floatView,
        // which is null until initWindow inflates it.
        handleButton = (ImageButton) floatView.findViewById(R.id.image_handle);
        drawer = (SlidingDrawer) floatView.findViewById(R.id.slidingdrawer_audio_float);
        drawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
            
            @Override
            public void onDrawerOpened() {
            }
        });
        drawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            
            @Override
            public void onDrawerClosed() {
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hide();
    }
    
    /**
     * 隐藏
     */
    public void hide() {
        // Only attached is cleared here; shown keeps the value show gave it.
        if (attached) {
            attached = false;
            windowManager.removeView(floatView);
        }
    }
    
    public void show() {
        if (!attached) {
            attached = true;
            shown = true;
            windowManager.addView(floatView, layoutParams);
        }
    }
    
    /**
     * Returns shown, which show sets to true and nothing in this class sets back to false.
     */
    public boolean isShown() {
        return shown;
    }
    
    /**
     * 本地服务的Binder，直接返回服务对象
     */
    public class AudioFloatWindowBinder extends Binder {
        /**
         * Hands back the service object itself, which only works for a client bound from the same
         * process.
         */
        public AudioFloatWindowService getService() {
            return AudioFloatWindowService.this;
        }
    }
}
