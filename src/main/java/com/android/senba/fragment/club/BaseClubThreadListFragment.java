/*
 * Shared base for a club's list screens. setupViews reads the club from the intent and builds the
 * adapter through createAdapter. It then wires item clicks, load-more and pull-to-refresh to this
 * fragment, calls the onAdapterReady hook and starts the first loadData. Refresh resets page to 1
 * before loading, while load-more loads the current page, which subclasses advance.
 */
package com.android.senba.fragment.club;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.android.senba.R;
import com.android.senba.fragment.BaseFragment;
import com.android.senba.model.FansGroupModel;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.HeaderFooterAdapter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public abstract class BaseClubThreadListFragment<T extends HeaderFooterAdapter> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener {

    public static final String EXTRA_CLUB = "club";
    protected T adapter;
    protected CustomRecyclerView recyclerView;
    /**
     * One-based page for the next request; here only onRefresh resets it.
     */
    protected int page = 1;
    protected FansGroupModel club;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_club_threadlist;
    }

    @Override
    protected void setupViews() {
        // Precondition: the starting intent carries a FansGroupModel under EXTRA_CLUB, since
        // subclasses read club.id when loading.
        club = (FansGroupModel) activity.getIntent().getSerializableExtra(EXTRA_CLUB);

        recyclerView = (CustomRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreListener(this);
        recyclerView.setRefreshListener(this);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached and before the first load, so a subclass can prepare
        // the adapter first.
        onAdapterReady();
        initLoadingView();
        loadData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    protected abstract T createAdapter();

    protected void onAdapterReady() {
    }

    protected abstract void loadData();
}
