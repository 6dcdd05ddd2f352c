/*
 * Shows a parent handbook as a four-column grid of months, with a cover picture for the selected
 * month that opens an image gallery when tapped. At start the activity fills the grid from rows
 * saved in a local database, if there are any, and then asks the server for a list, sending the
 * timestamp of the last response it kept. A response with a new timestamp replaces the list, picks
 * a default month, shows it and rewrites the database. handbookList, selectedHandbook,
 * selectedIndex and imageList are shared state that each of these paths overwrites. The gallery
 * returns the page last viewed, which is saved on the selected month.
 */
package com.android.senba.activity.mySenba;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.adapter4.MonthAdapter;
import com.android.senba.common.DaoFactory;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.database.helper.ParentHandbookModelDaoHelper;
import com.android.senba.model.ParentHandbookModel;
import com.android.senba.restful.ParentHandbookRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ParentHandbookResultData;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.recyclerView.layout.WrapGridLayoutManager;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ParentHandBookActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {
    private EasyRecyclerView monthGrid;

    private MonthAdapter monthAdapter;
    /**
     * Months in grid order; the adapter receives these same objects, so flags set on them appear
     * in the grid. Replaced as a whole by a cache read or by a non-empty response.
     */
    private List<ParentHandbookModel> handbookList;
    private ParentHandbookModel selectedHandbook;

    private SimpleDraweeView coverImage;
    private ParentHandbookModelDaoHelper daoHelper;
    /**
     * Set once from the database at start; decides whether an empty or failed response shows an
     * error or keeps the cached content.
     */
    private boolean hasCache = false;

    /**
     * Image URLs of the selected month, handed to the gallery; only refilled from a non-empty
     * list, so an empty month keeps the previous images.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Grid position of the selected month; also indexes coverResIds, so it must stay within 0 to
     * 11.
     */
    private int selectedIndex = 0;
    /**
     * One local cover per grid position, twelve entries, picked by selectedIndex.
     */
    private int[] coverResIds = new int[]{
            R.drawable.parent_handbook_1,
            R.drawable.parent_handbook_2,
            R.drawable.parent_handbook_3,
            R.drawable.parent_handbook_4,
            R.drawable.parent_handbook_5,
            R.drawable.parent_handbook_6,
            R.drawable.parent_handbook_7,
            R.drawable.parent_handbook_8,
            R.drawable.parent_handbook_9,
            R.drawable.parent_handbook_10,
            R.drawable.parent_handbook_11,
            R.drawable.parent_handbook_12
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_parent_handbook;
    }

    @Override
    protected void initContent() {
        setTitleImage(R.drawable.title_parent_handbook, true, false);
        // The helper must exist before loadCachedHandbooks and the network callbacks; each of them
        // skips database work when it is null.
        daoHelper = DaoFactory.newInstance(this).createDaoHelper(ParentHandbookModelDaoHelper.class);
        // Views and adapter are set up first because a cache hit fills the adapter right away.
        onLoadStart();
        // The loading view stays until cached data or a response calls showContent.
        super.showLoadingView();

        loadCachedHandbooks();

        // The request is sent even when cached data is already on screen, so a newer server list
        // can replace it.
        onNextClick2();

    }

    private void onLoadStart() {
        monthGrid = (EasyRecyclerView) findViewById(R.id.gv_month);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_handbook);

        // Four months per row.
        monthGrid.setLayoutManager(new WrapGridLayoutManager(this, 4));
        RecyclerDividers.addHorizontalDivider(monthGrid, R.color.divider, 1, false);
        monthAdapter = new MonthAdapter(this);
        monthAdapter.setOnItemClickListener(this);
        monthGrid.setAdapter(monthAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // position is the index in the grid and in handbookList, which share one order; showMonths
        // then clears the flag on every other month.
        selectedHandbook = handbookList.get(position);
        selectedHandbook.setSelected(true);
        selectedIndex = position;
        showMonths(handbookList);

        // Analytics event tagged with the title of the month clicked.
        MobclickAgent.onEvent(ParentHandBookActivity.this,"MySbParentHandBookMonthClick",selectedHandbook.getTitle());
        showCover();
    }

    private void onNextClick2() {
        RestApiInterfaceFactory
                .newInstance()
                .createApiInterface(ParentHandbookRestful.class)
                .getParentHandbookList(AppPreferences.getString(this, "partentHandbookTimestamp", "0"), getRequestParams(), new BaseCallback<>(this));

    }

    /**
     * Selects the first month whose canClick is 1, e.g. flags 0, 0, 1 select index 2. If none is
     * clickable, the earlier selection is kept, or the first month when there was none;
     * selectedIndex then keeps its old value.
     */
    private void selectDefaultHandbook() {
        if (handbookList != null && handbookList.size() > 0) {

            for (int i = 0; i < handbookList.size(); i++) {
                ParentHandbookModel model = handbookList.get(i);

                if (model.getCanClick() == 1) {
                    model.setSelected(true);
                    selectedHandbook = model;
                    selectedIndex = i;
                    break;
                }
            }
            if(selectedHandbook==null){
                selectedHandbook=handbookList.get(0);
            }
            showMonths(handbookList);
        }
    }

    private void saveHandbooksToDb() {
        if (daoHelper != null) {
            // Rows are deleted first so the table holds exactly the latest list and no stale
            // months.
            daoHelper.deleteAll();
            daoHelper.insertList(handbookList);
        }
    }

    private void showMonths(List<ParentHandbookModel> mList) {
        // Rebuilds the flags from selectedHandbook by equals, so at most the matching months stay
        // selected, then reloads the adapter.
        if (mList != null) {
            List<ParentHandbookModel> items = new ArrayList<>();

            for (ParentHandbookModel model : mList) {
                if (model.equals(selectedHandbook)) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
                items.add(model);
            }
            monthAdapter.clear();
            monthAdapter.addAll(items);
            monthAdapter.notifyDataSetChanged();
            // selectedHandbook must be set here; its images become the gallery list and update the
            // cover.
            showImages(selectedHandbook.getImageList());
        }
    }

    private void loadCachedHandbooks() {
        if (daoHelper != null) {
            // A table with rows counts as a cache whatever its age; the request still follows.
            hasCache = daoHelper.hasData();

            if (hasCache) {
                // Content replaces the loading view before the grid is filled.
                showContent();
                handbookList = daoHelper.getParentHandbookModels();
                selectDefaultHandbook();
            }
        }
    }

    private void showImages(List<String> mList) {
        if (mList != null && mList.size() > 0) {
            imageList.clear();
            imageList.addAll(mList);
            showCover();
        }
    }

    private void showCover() {
        // For example selectedIndex 2 picks parent_handbook_3.
        int resId = coverResIds[selectedIndex];
        // The drawable id is put into a URL format string so the local resource loads through the
        // same image call as remote pictures.
        loadImage(getResources().getString(R.string.local_image_url, resId), coverImage);
    }

    public void onHandbookClick(View view) {
        // Nothing opens without images or when the selected month has canClick other than 1.
        if (imageList != null && imageList.size() > 0) {
            if(selectedHandbook.getCanClick()==1){
                Intent mIntent = new Intent(this, GalleryActvity.class);
                mIntent.putStringArrayListExtra(GalleryActvity.extraImages, imageList);
                // The gallery opens at the page last viewed for this month.
                mIntent.putExtra(GalleryActvity.extraIndex, selectedHandbook.getLastHistoryIndex());
                mIntent.putExtra(GalleryActvity.extraTargetClass, ParentHandBookActivity.class);
                startActivityForResult(mIntent, GalleryActvity.requestCode);
            }
        }
    }

    @Override
    public void onLoadingRetry() {
        super.onLoadingRetry();
        onNextClick2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the gallery request is handled; the data intent is read
        // without a null check.
        if (resultCode == RESULT_OK && requestCode == GalleryActvity.requestCode ) {
            if(daoHelper!=null){
                // If the gallery sends no index, selectedIndex is used instead.
                int index = data.getIntExtra(GalleryActvity.extraIndex, selectedIndex);

                Log.e("OnCaching", selectedHandbook.toString());
                // The new page index is written to the selected model and to its equal entry in
                // handbookList.
                if (index != selectedHandbook.getLastHistoryIndex()) {
                    selectedHandbook.setLastHistoryIndex(index);
                    for (ParentHandbookModel model : handbookList) {
                        if (model.equals(selectedHandbook)) {
                            model.setLastHistoryIndex(index);
                            break;
                        }
                    }
                }
                // Saves the selected month to the database whether or not the index changed.
                daoHelper.update(selectedHandbook);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData resultData) {
        ParentHandbookResultData data = (ParentHandbookResultData) resultData;

        String localTime = AppPreferences.getString(this, "partentHandbookTimestamp", "");
        // The timestamp is compared as text: a stored "1500" and a response timestamp 1500 match,
        // and the response is handled as empty.
        if (localTime.equals("" + data.getTimeStamp())) {
            onEmpty(requestCode);
        } else {
            AppPreferences.putString(this, "partentHandbookTimestamp", "" + data.getTimeStamp());

            // Only the one-year version list of the response is used.
            List<ParentHandbookModel> newList = data.getOneYearVersion();

            // An empty or missing list leaves the cached months on screen; the new timestamp is
            // stored all the same.
            if (newList != null && newList.size() > 0) {
                handbookList = newList;
                showContent();
                selectDefaultHandbook();

                // Saved after display, so the next start shows this list from the database.
                saveHandbooksToDb();
            }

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

    @Override
    public void onDestroyHook() {
        // The cover bitmap is released before the base class tears down.
        ImageLoader.getInstance(getApplicationContext()).recycleImageViewBitmap(coverImage);
        super.onDestroyHook();
    }
}
