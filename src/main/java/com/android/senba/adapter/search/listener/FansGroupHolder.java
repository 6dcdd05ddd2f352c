/*
 * Binds one fan-group row and lets its button follow or unfollow the group. A click calls
 * toggleFollow, which picks the REST call from the model's isFollow flag. On success
 * FollowCallback flips the flag through updateFollowState, which swaps the icon, shows a toast and
 * posts a FansFollowHolder event on the default EventBus. It then asks the parent adapter to
 * redraw every row. The model is changed in place, so the adapter's data and the event subscribers
 * see the new state.
 */
package com.android.senba.adapter.search.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.event.FansFollowHolder;
import com.android.senba.model.FansGroupModel;
import com.android.senba.restful.FansGroupRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FollowClubResultData;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.FansGroupLastestThreadSwitcher;
import com.android.senba.view.recyclerView.BaseRecyclerHolder;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

public class FansGroupHolder extends BaseRecyclerHolder<FansGroupModel> {

    protected SimpleDraweeView portraitView;
    protected TextView titleView;
    protected TextView membersView;
    protected TextView threadsView;

    protected FansGroupLastestThreadSwitcher latestThreadSwitcher;

    protected ImageButton followButton;
    protected LinearLayout contentLayout;
    protected View dividerView;

    protected float density = 0;


    public FansGroupHolder(ViewGroup parent, HeaderFooterAdapter adapter) {
        super(parent, R.layout.item_fans_club, adapter);
    }

    @Override
    protected void initViews() {
        contentLayout = (LinearLayout) findView(R.id.fansgroup_item_content);
        portraitView = (SimpleDraweeView) findView(R.id.fansgroup_item_portrait);
        titleView = (TextView) findView(R.id.fansgroup_item_title);
        latestThreadSwitcher = (FansGroupLastestThreadSwitcher) findView(R.id.switcher_thread);
        membersView = (TextView) findView(R.id.fansgroup_item_fans);
        threadsView = (TextView) findView(R.id.fansgroup_item_comment);
        followButton = (ImageButton) findView(R.id.fansgroup_item_add);
        dividerView = findView(R.id.fansgroup_item_divider);
        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void bind(final FansGroupModel model) {
        int type = model.type;
        loadImage(model.icon, portraitView);
        titleView.setText(model.name);


        membersView.setText(model.members);
        threadsView.setText(model.threads);
        // TYPE_CLUB_MY rows hide the button; other rows show the remove icon when isFollow is 1
        // and the add icon for any other value, including -1.
        if (type == FansGroupModel.TYPE_CLUB_MY) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setImageResource(model.isFollow == 1
                    ? R.drawable.fans_group_list_remove : R.drawable.fans_group_list_add);
        }

        // Runs on every bind because holders are recycled, so the switcher never keeps the
        // previous row's threads.
        updateLatestThreads(model);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFollow(model, followButton);
            }
        });
    }



    private void updateLatestThreads(final FansGroupModel model) {
        // Null and empty lists both hide the switcher; INVISIBLE keeps its space in the layout.
        if (model.lastThreads != null && model.lastThreads.size() > 0) {
            latestThreadSwitcher.setVisibility(View.VISIBLE);
            latestThreadSwitcher.setLastestThreads(model.lastThreads);
        } else {
            latestThreadSwitcher.setVisibility(View.INVISIBLE);
        }
    }

    // request codes: 114 = unfollow, 113 = follow
    private void toggleFollow(final FansGroupModel clubModel, ImageButton followAction) {
        // isFollow 1 means followed, so the click unfollows; any other value sends a follow
        // request. Integer.parseInt throws NumberFormatException if the id is not a decimal
        // integer.
        if (clubModel.isFollow == 1) {
            FansGroupRestful restful = RestApiInterfaceFactory.newInstance().createApiInterface(FansGroupRestful.class);
            restful.unFollowClub("unFollow", Integer.parseInt(clubModel.id),
                    SenBaApplication.getInstance().getCommonParams(),
                    new NoDataCallBack<>(114,
                            new FollowCallback(clubModel, followAction)));
        } else {
            FansGroupRestful restful = RestApiInterfaceFactory.newInstance().createApiInterface(FansGroupRestful.class);
            restful.followClub("follow", Integer.parseInt(clubModel.id), SenBaApplication.getInstance().getCommonParams(),
                    new BaseCallback<>(113,
                            new FollowCallback(clubModel, followAction)));
        }
    }

    /**
     * Shared result handler for both requests; it keeps the model from the click, so a late
     * response still updates that model even after the holder has been rebound.
     */
    private class FollowCallback implements RestfulResultCallback {

        private ImageButton buttonView;
        private FansGroupModel groupModel;

        public FollowCallback(FansGroupModel model, ImageButton button) {
            buttonView = button;
            groupModel = model;
        }

        @Override
        public void onSuccess(int apiCode, BaseRestfulResultData result) {
            // Only the follow response carries data: it is cast to FollowClubResultData and its
            // latest threads replace the model's. After an unfollow the old list stays.
            if (apiCode == 113) {
                FollowClubResultData data = (FollowClubResultData) result;
                groupModel.lastThreads = data.getLastThreads();
            }

            // The flag is flipped only after the server succeeded, so a failed request leaves the
            // model as it was.
            updateFollowState(groupModel, buttonView);

            // The full refresh re-binds every row, so bind draws the new isFollow and lastThreads.
            getParentAdapter().notifyDataSetChanged();
        }

        @Override
        public void onFail(int apiCode, ErrorType errorType, int errorCode, String errorMessage) {
            // Every failure shows the same toast and leaves isFollow and the icon unchanged.
            ToastUtils.show(getContext(), getContext().getString(R.string.baby_time_like_fail));
        }

        /**
         * Empty responses are ignored and the flag is not flipped.
         */
        @Override
        public void onEmpty(int arg0) {
        }
    }

    /**
     * Only 1 and 0 are toggled; for any other value, such as -1, the model and icon stay as they
     * are, type stays "follow" and the toast text stays empty.
     */
    private void updateFollowState(FansGroupModel clubModel, ImageButton followAction) {
        String type = "follow";
        String toast = "";
        if (clubModel.isFollow == 1) {
            clubModel.isFollow = 0;
            followAction.setImageResource(R.drawable.fans_group_list_add);
            type = "unFollow";
            toast = getContext().getString(R.string.fans_toast_unfollow_success);
        } else if(clubModel.isFollow==0){
            clubModel.isFollow = 1;
            followAction.setImageResource(R.drawable.fans_group_list_remove);
            type = "follow";
            toast = getContext().getString(R.string.fans_toast_follow_success);
        }

        ToastUtils.show(getContext(), toast);
        // Subscribers get the already-updated model plus the action just done: a model that was 1
        // becomes 0 and is posted with "unFollow".
        EventBus.getDefault().post(new FansFollowHolder(clubModel, type));
    }
}
