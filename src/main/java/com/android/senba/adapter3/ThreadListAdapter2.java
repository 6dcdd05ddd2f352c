/*
 * ListView adapter for a group's thread list with a SwitchPinnedView fixed as the first row.
 * getCount, getItem, getItemViewType and getView all apply the same one-row offset for that
 * header. Item rows reuse bindThreadItem from ThreadListAdapter with a ThreadViewHolder cached
 * under the tag_thread key.
 */
package com.android.senba.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.senba.R;
import com.android.senba.model.ThreadModel;
import com.android.senba.view.SwitchPinnedView;

import java.util.List;

public class ThreadListAdapter2 extends ThreadListAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private List<ThreadModel> threads;
    private LayoutInflater inflater;
    private int screenWidth;
    private float density;

    private SwitchPinnedView switchView;

    public ThreadListAdapter2(Context context, List<ThreadModel> threads, SwitchPinnedView.OnSwitchSelectListener switchListener) {
        super(context, threads);
        this.context = context;
        // The list reference is kept as given and read by getCount and getThread, so changes the
        // caller makes to that list show on the next redraw.
        this.threads = threads;
        inflater = LayoutInflater.from(context);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        density = context.getResources().getDisplayMetrics().density;

        // One switch view is created here and returned for position 0 on every call, so its
        // selected position is kept across redraws.
        switchView = new SwitchPinnedView(this.context, true);
        switchView.setOnSwitchSelectListener(switchListener);
    }

    public int getCurrentPosition() {
        return switchView.getCurrentPosition();
    }

    public void setCurrentPosition(int position) {
        if (switchView.getCurrentPosition() != position) {
            switchView.setCurrentPostion(position);
        }
    }

    @Override
    public int getCount() {
        // One extra for the header: an empty list still has one row.
        return threads.size() + 1;
    }

    public ThreadModel getThread(int position) {
        return threads.get(position);
    }

    /**
     * The header at position 0 has no thread, and position n maps to threads[n - 1].
     */
    @Override
    public Object getItem(int position) {
        return  position == 0 ? null : getThread(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type; getView branches on this.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header ignores convertView and always returns the shared switch view.
            view = switchView;
        } else {
            ThreadViewHolder holder;
            // A recycled view is reused only if it has a ThreadViewHolder tag, so the switch view,
            // which this adapter never tags, is never handed to an item.
            if (convertView != null && convertView.getTag(R.id.tag_thread) != null) {
                view = convertView;
                holder = (ThreadViewHolder) view.getTag(R.id.tag_thread);
            } else {
                view = inflater.inflate(R.layout.item_groupdetail_thread, null);
                holder = new ThreadViewHolder(view);
                view.setTag(R.id.tag_thread, holder);
            }
            // position - 1 skips the header: position 1 binds threads[0].
            bindThreadItem(getThread(position - 1), holder);
        }

        return view;
    }
}
