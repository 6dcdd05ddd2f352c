/*
 * Shows a club's managers with follow controls. Each loadData fetches the club's full manager
 * list, and handleManagerList replaces both managers and the adapter contents with it. Follow
 * changes reported by FansFollowHelper are written back into the matching manager, and the list is
 * redrawn.
 */
package com.android.senba.fragment.club;

import com.android.senba.adapter3.PinnedUserAdapter;
import com.android.senba.restful.FansClubTheadRestful;
import com.android.senba.restful.result.ListResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.FansFollowHelper;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ManagerListFragment extends BaseClubThreadListFragment implements FansFollowHelper.FollowCallback {

    /**
     * Holds the same instances passed to adapter.addAll, so onFollowChanged can update a manager
     * and redraw.
     */
    private List<UserInfoResultData> managers = new ArrayList<>();

    @Override
    protected HeaderFooterAdapter createAdapter() {
        // The helper reports follow results back to this fragment through FollowCallback.
        return new PinnedUserAdapter(activity, null, new FansFollowHelper(activity, this));
    }

    @Override
    protected void loadData() {
        FansClubTheadRestful fansClubTheadRestful = createApi(FansClubTheadRestful.class);
        // The club id is sent as an int, so a non-numeric id throws NumberFormatException here.
        fansClubTheadRestful.getManagerList(Integer.parseInt(club.id), getCommonParams(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                // The raw Callback hands back an Object, which is cast here to the manager list
                // type.
                handleManagerList((ListResultData<UserInfoResultData>) o, response);
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                adapter.pauseMore();
            }
        });
    }

    public void handleManagerList(ListResultData<UserInfoResultData> resultData, Response response) {
        // Only status 1 changes the list; a null result or any other status leaves it as it was.
        // Status 1 with null data empties it.
        if (resultData != null && resultData.getStatus() == 1) {
            managers.clear();
            adapter.clear();
            if (resultData.getData() != null) {
                managers.addAll(resultData.getData());
                adapter.addAll(managers);
            }
            adapter.notifyDataSetChanged();
        }

        // Runs on every response, so load-more stops and the loading view hides whatever the
        // status.
        adapter.stopMore();
        hideLoading();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onFollowChanged(int followState, String friendUserId) {
        // Only the first manager with that user id is updated.
        for (UserInfoResultData data : managers) {
            if (data.getUserId().equals(friendUserId)) {
                data.setIsMyFollow(followState);
                break;
            }
        }
        // Guarded because the adapter is only created in setupViews.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowFailed(int operation, String friendUserId) {

    }
}
