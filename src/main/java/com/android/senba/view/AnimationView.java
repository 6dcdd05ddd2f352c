/*
 * ImageView holding a list of frame names plus a background thread that steps a frame index and
 * requests a redraw each step. One pass spreads the frames over about two seconds, then the thread
 * stops on its own and resets the index. stopAnimation ends the loop early through the shared
 * running flag. recycle empties the frame list and hands the view to the image loader's
 * bitmap-recycle call.
 */
package com.android.senba.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.senbalib.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画播放工具类
 */
@SuppressLint("DrawAllocation")
public class AnimationView extends ImageView {
    private List<String> frames = new ArrayList<String>();
    private boolean running = false;
    private static final Handler handler  = new Handler();
    private int frameIndex = 0;

    public AnimationView(Context ctx,AttributeSet attrs,int defStyle) {
        super(ctx,attrs,defStyle);
        initView();
    }
    public AnimationView(Context ctx,AttributeSet attrs) {
        super(ctx,attrs);
        initView();
    }
    public AnimationView(Context ctx) {
        super(ctx);
        initView();
    }
    public void setImageList(List<String> list) {
        // Keeps the caller's list object itself, so recycle's clear empties that same list.
        frames = list;
    }
    private void initView() {
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
        }
    }
    /**
     * Each call starts a new thread; the index restarts at 0 and the flag is set before the thread
     * is launched.
     */
    public void startAnimation() {
        running = true;
        frameIndex = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running){
                    // postInvalidate can be called off the UI thread; it schedules onDraw on the
                    // view's thread.
                    postInvalidate();
                    try {
                        if (frameIndex < frames.size()){
                            // Each frame waits 2000/size ms, e.g. 4 frames give 500 ms each, about
                            // 2 s in total. An empty list fails the size check at once, so the
                            // division never runs with 0.
                            Thread.sleep(2000 / frames.size());
                        }else{
                            running = false;
                            frameIndex = 0;
                            // the last frame has been shown; leave the index reset
                            break;
                        }
                    }catch (Exception e){}
                    // Also runs after an interrupted sleep, so an interruption advances to the
                    // next frame early.
                    frameIndex++;
                }
            }
        }).start();
    }
    public void stopAnimation(){
        // The worker thread sees this on its next loop check, after its current sleep ends.
        running = false;
        frameIndex = 0;
    }
    public boolean isRuning(){
        return running;
    }
    public void recycle(){
        frames.clear();
        // Uses the application context, so the loader lookup does not keep this view's context.
        ImageLoader.getInstance(getContext().getApplicationContext()).recycleImageViewBitmap(this);
    }
}
