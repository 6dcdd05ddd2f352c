/*
 * Shows toy-play guides sorted into one-, two- and three-year versions: three buttons choose the
 * version, a grid lists its months, and the chosen month shows a banner of images above a list of
 * instruction texts. At start the three lists are loaded from a local database, if it has rows,
 * and the server is asked for data newer than the stored timestamp. A response with a new
 * timestamp replaces all three lists, shows the one-year version and rewrites the database.
 * Selection is tracked through selectedModel and previousModel: each new choice clears the
 * selected flag of the previous model in its own version list.
 */
package com.android.senba.activity.mySenba;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter4.MonthAdapter;
import com.android.senba.adapter4.TextItemAdapter;
import com.android.senba.common.DaoFactory;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.database.helper.ToyPlayModelDaoHelper;
import com.android.senba.model.BannerModel;
import com.android.senba.model.BaseMonthModel;
import com.android.senba.model.ToyPlayModel;
import com.android.senba.model.YearVersionType;
import com.android.senba.restful.ToyPlayRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ToyPlayResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.AutoScrollBannerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.recyclerView.layout.WrapGridLayoutManager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ToyPlayActivity extends BaseActivity implements View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Bound to the looper of the thread that initialises the class, and shared by every instance.
     */
    private static Handler  mainHandler = new Handler();

    /**
     * Header that puts the single bannerView above the instruction list; showBanners removes it
     * and adds it back.
     */
    private RecyclerArrayAdapter.ItemView bannerHeader;
    private EasyRecyclerView monthGrid;
    private EasyRecyclerView toyPlayList;
    private ImageView oneYearButton;
    private ImageView twoYearButton;
    private ImageView threeYearButton;
    private TextItemAdapter instructionAdapter;
    private MonthAdapter monthAdapter;
    private AutoScrollBannerView bannerView;

    private List<ToyPlayModel> oneYearList = new ArrayList<>();
    private List<ToyPlayModel> twoYearList = new ArrayList<>();
    private List<ToyPlayModel> threeYearList = new ArrayList<>();
    /**
     * Copy of the version shown in the grid, in the adapter's order, so a click position indexes
     * it directly.
     */
    private List<ToyPlayModel> monthList = new ArrayList<>();
    /**
     * The same models typed as the base month type for the adapter; it is refilled together with
     * monthList.
     */
    private List<BaseMonthModel> monthItems = new ArrayList<>();

    private ToyPlayModel selectedModel;
    /**
     * The selection before the latest change, kept so its flag can be cleared in its own version
     * list.
     */
    private ToyPlayModel previousModel;
    private ToyPlayModelDaoHelper daoHelper;
    /**
     * True when the database had rows at start; decides whether an empty or failed response shows
     * an error.
     */
    private boolean hasCache = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toy_play;
    }

    @Override
    protected void initContent() {
        setTitleImage(R.drawable.title_toy_play, true, false);
        daoHelper = DaoFactory.newInstance(this).createDaoHelper(ToyPlayModelDaoHelper.class);
        onLoadStart();
        super.showLoadingView();
        loadCachedToys();
        onNextClick2();
    }

    private void onLoadStart() {

        monthGrid = (EasyRecyclerView) findViewById(R.id.gv_month);
        // Four months per row.
        monthGrid.setLayoutManager(new WrapGridLayoutManager(this, 4));
        RecyclerDividers.addHorizontalDivider(monthGrid, R.color.divider, 1, false);
        monthAdapter = new MonthAdapter(this);
        monthAdapter.setOnItemClickListener(this);
        monthGrid.setAdapter(monthAdapter);

        oneYearButton = (ImageView) findViewById(R.id.layout_toy_play_one_year);
        twoYearButton = (ImageView) findViewById(R.id.layout_toy_play_two_year);
        threeYearButton = (ImageView) findViewById(R.id.layout_toy_play_three_year);
        oneYearButton.setOnClickListener(this);
        twoYearButton.setOnClickListener(this);
        threeYearButton.setOnClickListener(this);

        // The banner view is created once and reused by the header on every bind.
        if (bannerView == null) {
            bannerView = new AutoScrollBannerView(this);
        }
        bannerHeader = new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // Always returns the same bannerView, so the banners set in showBanners are the
                // ones shown.
                return bannerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        };

        toyPlayList = (EasyRecyclerView) findViewById(R.id.lv_toy_play);
        toyPlayList.setLayoutManager(new LinearLayoutManager(this));
        instructionAdapter = new TextItemAdapter(this);
        // The header is added here; showBanners removes it for a month without images and adds it
        // back for one with images.
        instructionAdapter.addHeader(bannerHeader);
        toyPlayList.setAdapter(instructionAdapter);

    }

    private void onNextClick2() {
        RestApiInterfaceFactory.newInstance().createApiInterface(ToyPlayRestful.class)
                .getToyPlayList(AppPreferences.getString(this, "toyPlayTimestamp", "0"), getRequestParams(), new BaseCallback<>(this));
    }

    @Override
    public void onItemClick(int position) {
        previousModel = selectedModel;
        // position indexes monthList, which showMonthList fills in adapter order.
        selectedModel = monthList.get(position);
        selectedModel.setSelected(true);
        // The adapter item is set too before the grid is redrawn.
        monthAdapter.getItem(position).setSelected(true);
        monthAdapter.notifyDataSetChanged();
        if (previousModel != null) {
            // Clears the earlier month's flag in its own version list, which may not be the
            // version now shown.
            deselectPreviousVersion();
        }

        // Banner and instructions follow the new selection.
        showBanners();
        showInstructions();

        // Analytics event tagged with the title of the month clicked.
        MobclickAgent.onEvent(ToyPlayActivity.this,"MySbToyPlayMonthClick",selectedModel.getTitle());
    }

    private void deselectPreviousVersion() {
        // The year version type picks which of the three lists holds the previous model; any other
        // type clears nothing.
        YearVersionType type = previousModel.getYearVersionType();
        if (type == YearVersionType.VERSION_ONE_YEAR) {
            deselectModel(previousModel, oneYearList);

        } else if (type == YearVersionType.VERSION_TWO_YEAR) {
            deselectModel(previousModel, twoYearList);
        } else if (type == YearVersionType.VERSION_THREE_YEAR) {
            deselectModel(previousModel, threeYearList);
        }
    }

    private void deselectModel(ToyPlayModel oldModel, List<ToyPlayModel> mList) {
        if (mList != null) {
            // Every entry equal to the old model is cleared, not only the first.
            for (ToyPlayModel model : mList) {
                if (model.equals(oldModel)) {
                    model.setSelected(false);
                }
            }
        }
    }

    private void showMonthList(List<ToyPlayModel> mList) {
        if (mList != null) {
            // Both lists are refilled from mList so adapter positions and monthList indices match.
            monthList.clear();
            monthList.addAll(mList);
            monthItems.clear();
            for (ToyPlayModel model : mList) {
                monthItems.add(model);
            }
            monthAdapter.clear();
            monthAdapter.addAll(monthItems);
            monthAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button picks a default month in its version before showing the grid, so banner and
        // instructions change with the version; the chosen button gets its select background.
        switch (v.getId()) {
            case R.id.layout_toy_play_one_year:
                selectDefaultModel(oneYearList);
                showMonthList(oneYearList);
                setYearButtonBackgrounds(R.drawable.toy_play_one_year_select, R.drawable.toy_play_two_year_version, R.drawable.toy_play_three_year_version);

                MobclickAgent.onEvent(ToyPlayActivity.this,"MySbToyPlayYearClick",getString(R.string.video_version_one_year));
                break;
            case R.id.layout_toy_play_two_year:
                selectDefaultModel(twoYearList);
                showMonthList(twoYearList);
                setYearButtonBackgrounds(R.drawable.toy_play_one_year_normal, R.drawable.toy_play_two_year_select, R.drawable.toy_play_three_year_version);

                MobclickAgent.onEvent(ToyPlayActivity.this,"MySbToyPlayYearClick",getString(R.string.video_version_two_year));
                break;
            case R.id.layout_toy_play_three_year:
                selectDefaultModel(threeYearList);
                showMonthList(threeYearList);
                setYearButtonBackgrounds(R.drawable.toy_play_one_year_normal, R.drawable.toy_play_two_year_version, R.drawable.toy_play_three_year_select);

                MobclickAgent.onEvent(ToyPlayActivity.this,"MySbToyPlayYearClick",getString(R.string.video_version_three_year));
                break;
            default:
                break;
        }
    }

    private void setYearButtonBackgrounds(int oneYearId, int twoYearId, int threeYearId) {
        // One background per button; callers pass the select drawable only for the version shown.
        oneYearButton.setBackgroundResource(oneYearId);
        twoYearButton.setBackgroundResource(twoYearId);
        threeYearButton.setBackgroundResource(threeYearId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showBanners() {
        // No model selected leaves banner and header as they are.
        if (selectedModel != null) {
            List<String> mList = selectedModel.getImgList();
            if (mList != null && mList.size() > 0) {
                // Each image URL becomes a banner item.
                List<BannerModel> banners = new ArrayList<>();
                BannerModel bannerModel;
                for (String url : mList) {
                    bannerModel = new BannerModel();
                    bannerModel.setPic(url);
                    banners.add(bannerModel);
                }
                bannerView.setBanners(banners);
                // The adapter holds only this header, so a count of zero means showBanners removed
                // it earlier.
                if (instructionAdapter.getHeaderCount() == 0) {
                    instructionAdapter.addHeader(bannerHeader);
                }
            } else {
                // A month without images shows no banner area at all.
                instructionAdapter.removeHeader(bannerHeader);
                instructionAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showInstructions() {
        // A month with no instructions leaves the previous ones in the list.
        if (selectedModel != null && selectedModel.getInstruction() != null && selectedModel.getInstruction().size() > 0) {
            instructionAdapter.clear();
            instructionAdapter.addAll(selectedModel.getInstruction());
            instructionAdapter.notifyDataSetChanged();
        }
    }

    private void saveToysToDb() {
        if (daoHelper != null) {
            // Existing rows are deleted first so the table matches the latest response.
            daoHelper.deleteAll();
            // All three versions go into one table; loadCachedToys splits them again by version
            // type id.
            List<ToyPlayModel> mList = new ArrayList<>();
            mList.addAll(oneYearList);
            mList.addAll(twoYearList);
            mList.addAll(threeYearList);
            daoHelper.insertList(mList);
        }
    }

    private void loadCachedToys() {
        if (daoHelper != null) {
            // Any rows count as a cache; the request is still sent afterwards.
            hasCache = daoHelper.hasData();
            if (hasCache) {
                // Each version is read by its type id, matching how saveToysToDb stored them
                // together.
                oneYearList = daoHelper.getVersionList(YearVersionType.VERSION_ONE_YEAR.getTypeId());
                twoYearList = daoHelper.getVersionList(YearVersionType.VERSION_TWO_YEAR.getTypeId());
                threeYearList = daoHelper.getVersionList(YearVersionType.VERSION_THREE_YEAR.getTypeId());
                showDefaultYear();
            }
        }
    }

    private void showDefaultYear() {
        // The one-year version is the one shown first, both from cache and after a response.
        selectDefaultModel(oneYearList);
        showMonthList(oneYearList);
        setYearButtonBackgrounds(R.drawable.toy_play_one_year_select, R.drawable.toy_play_two_year_version, R.drawable.toy_play_three_year_version);
    }

    private void selectDefaultModel(List<ToyPlayModel> mList) {
        // mList must be non-null, since the loop iterates it directly.
        previousModel = selectedModel;
        // The first month with canClick 1 is selected, e.g. flags 0, 1, 1 pick the second. If none
        // is clickable, selectedModel keeps its earlier value.
        for (ToyPlayModel model : mList) {
            if (model.getCanClick() == 1) {
                model.setSelected(true);
                selectedModel = model;
                break;
            }
        }
        // The flag of the earlier selection is cleared in its own version list before banners and
        // instructions are redrawn.
        if (previousModel != null) {
            deselectPreviousVersion();
        }
        showBanners();
        showInstructions();
    }

    @Override
    public void onLoadingRetry() {
        super.onLoadingRetry();
        onNextClick2();
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData resultData) {
        // The loading view is replaced before the timestamp check, whatever the response holds.
        showContent();
        ToyPlayResultData data = (ToyPlayResultData) resultData;

        String localTime = AppPreferences.getString(this, "toyPlayTimestamp", "");
        // Text comparison: a stored "1500" and a response timestamp 1500 match, and the response
        // counts as empty.
        if (localTime.equals("" + data.getTimeStamp())) {
            onEmpty(requestCode);
        } else {
            AppPreferences.putString(this, "toyPlayTimestamp", "" + data.getTimeStamp());


            oneYearList = data.getOneYearVersion();
            twoYearList = data.getTwoYearVersion();
            threeYearList = data.getThreeYearVersion();
            // showDefaultYear runs in a later message on mainHandler's looper, reading the lists
            // just assigned.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDefaultYear();
                }
            });
            // Runs at once, before the posted display, writing the three new lists over the old
            // rows.
            saveToysToDb();
        }

    }

    @Override
    public void onEmpty(int requestCode) {
        // Without cached data an empty response shows the error view; with it the cached content
        // stays.
        if (!hasCache) {
            showLoadingError("", -1);
        } else {
            showContent();
        }
    }

    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int httpCode, String errorMsg) {
        // The base class handles the failure only when nothing cached is on screen.
        if (!hasCache) {
            super.onFail(requestCode, errorType, httpCode, errorMsg);
        } else {
            showContent();
        }
    }
}
