/*
 * Shows the clubs the user has joined, reloaded on every resume. loadClubs asks for the grouped
 * club list. onSuccess keeps only the group with id 0, marks each club as the user's own, and
 * swaps it into the adapter. A row tap opens that club's detail screen with the clicked model, and
 * a retry repeats the request.
 */
package com.android.senba.activity.usercenter;

import android.support.v7.widget.LinearLayoutManager;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.adapter3.FansGroupAdapter;
import com.android.senba.model.FansGroupModel;
import com.android.senba.restful.FansGroupRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.FansGroupListResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我加入的圈子
 */
public class MySenbaClubsActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {

    private FansGroupAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_senba_clubs;
    }

    @Override
    protected void initContent() {
        setTitle(getString(R.string.my_clubs_title), true, false);
        CustomRecyclerView listView = (CustomRecyclerView) findViewById(R.id.my_clubs_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FansGroupAdapter(this);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a club joined or left in its detail screen shows here.
        loadClubs();
    }

    private void loadClubs() {
        // "1" asks for the user's clubs plus recommendations, as the clubs tab does.
        createApi(FansGroupRestful.class).getFansClublist("1", getRequestParams(),
                new ListDataCallBack<FansGroupListResultData>(this));
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        // Clubs are gathered into a fresh list so that several groups with id 0 would be merged,
        // and groups with a null list are skipped.
        List<FansGroupModel> clubs = new ArrayList<FansGroupModel>();
        List<FansGroupListResultData> groups = ((BaseRestfulListResultData<FansGroupListResultData>) data).getList();
        for (FansGroupListResultData group : groups) {
            // groupId 0 holds the joined clubs, -1 the recommended ones.
            if (group.groupId == 0 && group.list != null) {
                clubs.addAll(group.list);
            }
        }
        // Every kept club is given TYPE_CLUB_MY whatever type the server sent, so the adapter
        // draws each one as a club of the user's.
        for (FansGroupModel club : clubs) {
            club.type = FansGroupModel.TYPE_CLUB_MY;
        }
        // Clear before adding; otherwise each resume would stack another copy of the same clubs.
        adapter.clear();
        adapter.addAll(clubs);
        adapter.notifyDataSetChanged();
        // If the response holds only the recommended group (-1), or group 0 has no clubs, the
        // empty message is shown.
        if (clubs.isEmpty()) {
            showLoadingEmpty(getString(R.string.my_clubs_empty), -1);
        } else {
            showContent();
        }
    }

    @Override
    public void onItemClick(int position) {
        // getItem returns the model at the tapped row, which ClubDetailActivity receives as is.
        ClubDetailActivity.start(this, adapter.getItem(position));
    }

    @Override
    public void onLoadingRetry() {
        showLoadingView();
        loadClubs();
    }
}
