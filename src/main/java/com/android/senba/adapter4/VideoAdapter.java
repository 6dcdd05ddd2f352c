/*
 * RecyclerView adapter that shows local videos as a thumbnail plus a duration. Holders are created
 * with the adapter itself as each row's click listener. bindViewHolder stores the row position in
 * the row's tag, and onClick reads that tag back to report the position to the
 * OnVideoClickListener. Thumbnails are loaded by ImageLoader from a file URI at a fixed
 * quarter-screen size. loadThumbnail instead extracts a frame with ThumbnailTask on the adapter's
 * executor.
 */
package com.android.senba.adapter4;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.Video;
import com.android.senba.thumbnail.ThumbnailTask;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.senba.photopicker.utils.ScreenUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context  context;

    private List<Video> videos;

    private OnVideoClickListener listener           = null;

    private Map<String, SoftReference<Bitmap>> bitmapCache     = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * A fixed pool of two threads limits how many ThumbnailTask jobs run at once; further tasks
     * wait in its queue.
     */
    private ExecutorService    executor             = Executors
                                                            .newFixedThreadPool(2);

    /**
     * Square target size of a quarter of the screen width, e.g. 270 by 270 on a 1080-pixel-wide
     * screen, so images are decoded at that reduced size.
     */
    ResizeOptions thumbSize;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((VideoViewHolder) holder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createVideoViewHolder(parent,viewType);
	}

    public VideoAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
        thumbSize = new ResizeOptions(
                ScreenUtils.getScreenW() / 4, ScreenUtils.getScreenW() / 4);
    }

    public void setOnItemClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            // The Integer tag holds the position the row had at its last bind.
            listener.onItemClick7(view, (Integer) view.getTag());
        }
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(this.context).inflate(R.layout.item_video, parent,
                false);
        VideoViewHolder holder = new VideoViewHolder(view);
        // One adapter-wide listener serves every row, and each row is told apart by its tag.
        view.setOnClickListener(this);
        return holder;
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {
        Video wrap = videos.get(position);
        String path = wrap.getPath();
        holder.itemView.setTag(position);
        holder.thumb.getRootView();
        // Duration is in milliseconds, e.g. 125000 ms gives min 2 and sec 5, shown "2:05";
        // seconds are zero-padded.
        long min = wrap.getDuration() / 1000 / 60;
        long sec = wrap.getDuration() / 1000 % 60;

        // The path tag on the thumbnail is what loadThumbnail's findViewWithTag looks up, so a
        // frame is only applied to a view still bound to that path.
        holder.thumb.setTag(path);
        holder.duration.setText(min + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec)));
        ImageLoader.getInstance(context).display(holder.thumb, "file://" + path, thumbSize);
    }

    private void loadThumbnail(String path, final View parent) {
        ThumbnailTask task = new ThumbnailTask(new ThumbnailTask.Callback2() {

            @Override
            public void onFrameReady(String path, Bitmap bm) {
                // Searching parent by tag instead of holding the view means that a row rebound to
                // another video in the meantime is not found and keeps its image.
                View video = parent.findViewWithTag(path);
                if (video != null) {
                    ((SimpleDraweeView)video).setImageBitmap(bm);
                }
            }

        });

        // throttle
        task.executeOnExecutor(executor, path);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView thumb;
        private TextView duration;

        public VideoViewHolder(View parent) {
            super(parent);
            thumb = (SimpleDraweeView) parent.findViewById(R.id.video_pic);
            duration = (TextView) parent.findViewById(R.id.video_time);
        }
    }

    public interface OnVideoClickListener {
        void onItemClick7(View view, int position);
    }

}
