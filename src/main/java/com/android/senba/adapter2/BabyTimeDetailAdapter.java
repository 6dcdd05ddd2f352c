/*
 * Feeds a pinned-header list whose entries are row types, not data. A TYPE_SWITCH row shows one
 * BabyTimeDetailSwitchView with comment and like counts, and a TYPE_ITEM row shows either the
 * comment list container or the like list container, picked by the switch's current position.
 * setCurrentPosition moves the switch and refreshes the rows, so one item row swaps between the
 * two lists. Both providers need to be set before the item row for their tab is drawn.
 */
package com.android.senba.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.senba.adapter.SimpleBaseAdapter;
import com.android.senba.view.babytime.BabyTimeDetailSwitchView;
import com.android.senba.view.babytime.BabyTimeLikeList;
import com.android.senba.view.babytime.BabyTimeReplyList;
import com.android.senbalib.view.pinned.PinnedHeaderListView;

import java.util.List;

public class BabyTimeDetailAdapter extends SimpleBaseAdapter<Integer> implements PinnedHeaderListView.PinnedHeaderAdapter {
    public static final int TYPE_SWITCH = 0;
    public static final int TYPE_ITEM = 1;
    private View likeView;
    private View commentView;
    private BabyTimeDetailSwitchView switchView;
    private BabyTimeReplyList commentProvider;
    private BabyTimeLikeList likeProvider;
    /**
     * The number of leading positions that getPinnedHeaderState treats as headers; it stays 0
     * until setHeaderCount is called.
     */
    private int headerCount;

    public BabyTimeDetailAdapter(Context context, List<Integer> dates,
                                 BabyTimeDetailSwitchView.OnSwitchSelectListener switchSelectListener, int comment, int likes) {
        super(context, dates);
        initSwitchView(switchSelectListener, comment, likes);

    }

    /**
     * The switch is built once, here, and the same view is returned for every TYPE_SWITCH row.
     */
    private void initSwitchView(BabyTimeDetailSwitchView.OnSwitchSelectListener switchSelectListener, int comments, int likes) {
        switchView = new BabyTimeDetailSwitchView(mContext, false, comments, likes);
        switchView.setOnSwitchSelectListener(switchSelectListener);
        switchView.setRunAnimation(true);
        setCommentCount(comments);
        setLikeCount(likes);
    }

    public void setCommentCount(int commentCount) {
        switchView.setComments(commentCount);
    }

    public void setLikeCount(int likeCount) {
        switchView.setLikes(likeCount);
    }

    public void setCurrentPosition(int postion) {
        switchView.setCurrentPostion(postion);
        notifyDataSetChanged();
    }

    public void setCommentProvider(BabyTimeReplyList allProvider) {
        this.commentProvider = allProvider;
    }

    public void setLikeProvider(BabyTimeLikeList likesProvider) {
        this.likeProvider = likesProvider;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored Integer is itself the view type, so every entry must be TYPE_SWITCH or
        // TYPE_ITEM to stay below getViewTypeCount.
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; rows always use the switch and container views held by this
        // adapter.
        View view = null;
        int type = mList.get(position);
        if (type == TYPE_SWITCH) {
            view = switchView;
        } else {
            int pos = switchView.getCurrentPosition();
            // Switch position 0 selects comments and anything else selects likes; each container
            // is fetched from its provider on first use and then cached.
            if (pos == 0) {
                if (commentView == null && commentProvider != null) {
                    commentView = commentProvider.getListContainer();
                }
                view = commentView;
            } else {
                if (likeView == null && likeProvider != null) {
                    likeView = likeProvider.getListContainer();
                }
                view = likeView;
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Header positions give 0. Otherwise the result is 2 when the entry one past the header
        // offset is a TYPE_SWITCH row and position is not 0, else 1. For example, with headerCount
        // 1 and entries [TYPE_SWITCH, TYPE_ITEM], position 0 gives 0, and position 1 fails
        // position + 1 < 2 and gives 1.
        if (position < headerCount) {
            return 0;
        }
        if (position + 1 < mList.size() && mList.get(position + 1 - headerCount) == TYPE_SWITCH && position != 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        // Copies the selected tab into the pinned view so it matches switchView.
        if (v instanceof BabyTimeDetailSwitchView) {
            ((BabyTimeDetailSwitchView) v).setCurrentPostion(switchView.getCurrentPosition());
        }
    }
}
