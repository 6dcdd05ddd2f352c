/*
 * Renders ExpertModel rows for the floating player list, reusing row views through a ViewHolder
 * stored as the view tag. Each row's play state decides whether it shows the duration text or the
 * playing icon. STATE_ELEVEN starts the icon's frame animation, STATE_TWO stops it and shows a
 * still frame, and STATE_NONE and STATE_THREE hide the icon. Any other state leaves the visibility
 * as the recycled view last had it.
 */
package com.android.senba.view.audiofloatview.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.event.PlayStateHolder;
import com.android.senba.model.ExpertModel;

import java.util.List;

public class AudioListAdapter extends SimpleBaseAdapter<ExpertModel> {

    /**
     * Shared by all rows and holds whichever drawable was last started or stopped, so it does not
     * track one row.
     */
    private AnimationDrawable animation;
    private static Handler handler = new Handler();

    public AudioListAdapter(Context context, List<ExpertModel> list) {
        super(context, list);
    }

    private static class ViewHolder {
        private TextView nameView;
        private TextView descView;
        private TextView lengthView;
        private ImageView playingIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mList is the list kept by SimpleBaseAdapter, which the activity replaces through
        // setList.
        ExpertModel model = mList.get(position);
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder comes
        // back from the tag set here.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_float_view_audio, null);
            holder = new ViewHolder();
            holder.descView = (TextView) convertView.findViewById(R.id.tv_audio_des);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_audio_name);
            holder.lengthView = (TextView) convertView.findViewById(R.id.tv_audio_length);
            holder.playingIcon = (ImageView) convertView.findViewById(R.id.iv_audio_playing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.descView.setText(model.description);
        holder.nameView.setText(model.title);
        if (!TextUtils.isEmpty(model.durationTime)) {
            holder.lengthView.setText(model.durationTime);
        }
        bindPlayState(model, holder);
        return convertView;
    }

    private void bindPlayState(ExpertModel model, ViewHolder holder) {
        if (model.state == PlayStateHolder.STATE_ELEVEN) {
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.lengthView.setVisibility(View.GONE);
            // The animation drawable is set and started in a task posted to the handler, so it
            // runs after getView returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    holder.playingIcon.setImageResource(R.drawable.audio_playing_anim);
                    animation = (AnimationDrawable) holder.playingIcon.getDrawable();
                    animation.start();
                }
            });
        } else if (model.state == PlayStateHolder.STATE_TWO) {
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.lengthView.setVisibility(View.GONE);
            // The icon may still hold a still image, and casting that to AnimationDrawable would
            // throw.
            if (holder.playingIcon.getDrawable() instanceof AnimationDrawable) {
                animation = (AnimationDrawable) holder.playingIcon.getDrawable();
                animation.stop();
            }
            holder.playingIcon.setImageResource(R.drawable.audio_playing1);
        } else if (model.state == PlayStateHolder.STATE_NONE || model.state == PlayStateHolder
                .STATE_THREE) {
            // The duration label is shown again because the two playing states hide it.
            holder.playingIcon.setVisibility(View.GONE);
            holder.lengthView.setVisibility(View.VISIBLE);
        }
    }
}
