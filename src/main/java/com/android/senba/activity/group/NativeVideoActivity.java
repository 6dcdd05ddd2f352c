/*
 * Lists the videos found by LocalVideoProvider in a four-column grid and starts playback of the
 * tapped one. The list is read on a background thread, and the adapter is built on the UI thread
 * only after that, so videos is set before any click can reach onItemClick7. The screen also
 * listens on EventBus and closes itself when a ReservedHolder event arrives.
 */
package com.android.senba.activity.group;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.senba.R;
import com.android.senba.adapter4.VideoAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.event.BooleanHolder;
import com.android.senba.event.ReservedHolder;
import com.android.senba.util.VideoProvider;
import com.android.senba.util.LocalVideoProvider;
import com.android.senba.model.Video;
import com.android.senba.view.videoview.JCVideoPlayerStandardFresco;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.PortPlayActivity;

import java.util.List;

public class NativeVideoActivity extends BaseActivity implements VideoAdapter.OnVideoClickListener {
    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_LANDSCAPE = "landscape";
    /**
     * Set to this in initContent and used as the context for the video provider.
     */
    public NativeVideoActivity self = null;
    VideoAdapter videoAdapter;
    RecyclerView recyclerView;
    List<Video> videos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_native_video;
    }

    @Override
    protected void initContent() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.native_title), true, false);
        self = this;
        final VideoProvider provider = new LocalVideoProvider(self);

        // The loading view stays until the UI-thread block below calls showContent.
        showLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, and the adapter and views are only touched inside
                // runOnUiThread.
                videos = provider.getVideos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                        videoAdapter = new VideoAdapter(NativeVideoActivity.this, videos);
                        recyclerView = (RecyclerView) findViewById(R.id.list_video);
                        // Lays the videos out four per row.
                        recyclerView.setLayoutManager(new GridLayoutManager(NativeVideoActivity.this, 4));
                        recyclerView.setAdapter(videoAdapter);
                        videoAdapter.setOnItemClickListener(NativeVideoActivity.this);
                    }
                });
            }
        }).start();


    }

    /**
     * Any ReservedHolder event posted while this screen is registered closes it.
     */
    public void onEvent(ReservedHolder reservedHolder) {
        finish();
    }

    @Override
    public void onItemClick7(View v, int position) {
        final Video video = videos.get(position);
        // Passes the tapped video's path and title and the player view class, together with two
        // callbacks.
        PortPlayActivity.a(this, video.getPath(), new fm.jiecao.jcvideoplayer_lib.a_2() {
            @Override
            public void a() {
                // One callback posts a BooleanHolder holding true and the other posts one holding
                // false.
                EventBus.getDefault().post(new BooleanHolder(true));
            }

            @Override
            public void b() {
                EventBus.getDefault().post(new BooleanHolder(false));
            }
        }, false, true, JCVideoPlayerStandardFresco.class, video.getTitle());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initContent.
        EventBus.getDefault().unregister(this);
    }
}
