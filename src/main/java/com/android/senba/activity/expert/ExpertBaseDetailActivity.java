/*
 * Base screen for an expert item's detail page: a header with subclass content, previous/next
 * buttons and a source label, followed by a recommendation list. initContent reads the item id,
 * builds the header (asking the subclass for its content view) and then requests the detail. On
 * success the subclass binds its fields, the shared widgets and share data are refreshed, and an
 * analytics read event begins that ends in onPause. Recommendation clicks open the activity
 * matching the item type; previous/next reopen the current subclass with a new id.
 */
package com.android.senba.activity.expert;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter.expert.ExpertListAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.HomeActivity;
import com.android.senba.util.ShareManager;
import com.android.senba.util.BabyUtils;
import com.android.senba.model.ExpertModel;
import com.android.senba.restful.ExpertRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ExpertSourceDetailResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 专家详情基类
 * header：内容、上一篇、下一篇
 * 列表：推荐
 */
public abstract class ExpertBaseDetailActivity extends BaseActivity implements View.OnClickListener,
        RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Intent extra key for the item id; parseIntent reads it, and openSource and reopenSource
     * write it.
     */
    public static final String EXTRA_SOURCE_ID = "sourceId";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_ARTICLE = "article";

    private View headerView;
    private TextView previousButton;
    private TextView nextButton;
    private TextView sourceFromView;

    private CustomRecyclerView recommendList;
    private ExpertListAdapter recommendAdapter;

    /**
     * Null until the first successful load; the previous/next handling checks it before reading
     * ids.
     */
    protected ExpertSourceDetailResultData sourceData;
    private ShareManager shareHelper;
    private FrameLayout containerLayout;
    /**
     * 外部id.
     */
    private String sourceId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_base_detail;
    }

    @Override
    protected void initContent() {
        // The title stays empty until the detail arrives and refreshDetailViews sets it.
        setTitle("", true, true);
        setTitleAction(0, R.drawable.expert_share, true);
        // Must run before loadSourceDetail, which sends sourceId with the request.
        parseIntent();
        shareHelper = new ShareManager(this);
        // initHeader calls the subclass onLoadStart, so subclass views exist before any bindData
        // call. The header must also exist before it is added to the adapter below.
        initHeader();

        recommendList = (CustomRecyclerView) findViewById(R.id.expert_detail_recommend);
        recommendList.setLayoutManager(new LinearLayoutManager(this));
        recommendAdapter = new ExpertListAdapter(this);
        recommendAdapter.addHeader(RecyclerDividers.wrapView(headerView));
        recommendAdapter.setOnItemClickListener(this);
        recommendList.setAdapter(recommendAdapter);
        showLoadingView();
        loadSourceDetail();
    }

    private void parseIntent(){
        Intent intent = getIntent();
        String action = intent.getAction();
        // A VIEW intent carries the id as the sourceID query parameter of its data URI, so a URI
        // ending in ?sourceID=42 gives "42". Any other launch reads the extra; sourceId stays null
        // if neither is present.
        if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                sourceId = uri.getQueryParameter("sourceID");
            }
        } else {
            sourceId = intent.getStringExtra(EXTRA_SOURCE_ID);
        }
    }
    @Override
    public void onActionClick(int actionId) {
        shareHelper.openShareBoard();
    }

    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.view_expert_detail_header, null);
        containerLayout = (FrameLayout) headerView.findViewById(R.id.expert_detail_container);
        // The subclass's content view is placed in the header's frame container.
        containerLayout.addView(onLoadStart());
        previousButton = (TextView) headerView.findViewById(R.id.expert_detail_previous);
        previousButton.setOnClickListener(this);
        nextButton = (TextView) headerView.findViewById(R.id.expert_detail_next);
        nextButton.setOnClickListener(this);
        sourceFromView = (TextView) headerView.findViewById(R.id.tv_source_from);
    }
    abstract protected View onLoadStart();
    private void loadSourceDetail() {
        createApi(ExpertRestful.class).getExpertSourceDetail(sourceId,
                getRequestParams(), new BaseCallback<>(this));
    }

    @Override
    public void onSuccess(int status, BaseRestfulResultData result) {
        sourceData = (ExpertSourceDetailResultData) result;
        bindData(sourceData);  //子类的处理
        refreshDetailViews();  //重新填充详情页面的一致性的控件
        // 友盟添加记录
        Map<String, String> params = new HashMap<>();
        params.put("expertId", sourceId);
        params.put("expertName", sourceData.title);
        params.put("expertType", sourceData.sourceType);
        com.umeng.analytics.MobclickAgent.onKVEventBegin(this, "ExpertRead", params, "");
        showContent();
    }

    protected abstract void bindData(ExpertSourceDetailResultData result);

    /**
     * Besides ending the analytics event, hides the floating player whenever the screen is paused.
     */
    @Override
    protected  void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onKVEventEnd(this, "ExpertRead", "");
        if (floatViewService != null){
            floatViewService.hideFloatView();
        }
    }

    private void refreshDetailViews() {
        if (sourceData != null) {
            sourceFromView.setText(sourceData.source);
            setTitle(sourceData.title, true, true);
            // Clears before adding so a reload does not duplicate the recommendations.
            recommendAdapter.clear();
            recommendAdapter.addAll(sourceData.recommendList);
            recommendAdapter.notifyDataSetChanged();

            // Each neighbour button is hidden when the server sends no id for it.
            if (TextUtils.isEmpty(sourceData.prevsourceID)) {
                previousButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(sourceData.nextsourceID)) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            //保存分享信息
            String shareTitle = TextUtils.isEmpty(sourceData.title) ? getString(R.string
                    .app_name) : sourceData.title;
            String shareContent = TextUtils.isEmpty(sourceData.shareContent) ? getString(R
                    .string.expert_main_title) : sourceData.shareContent;
            String shareUrl = sourceData.shareUrl;
            shareHelper.shareImageUrl(shareTitle, shareContent, shareUrl, sourceData.imgSrc);
        }
    }

    /**
     * Maps the type string to a detail activity. sourceType must be non-null, and an unknown type
     * starts nothing.
     */
    protected void openSource(String sourceId, String sourceType) {
        Class intentClzz = null;
        if (sourceType.equals(TYPE_VIDEO)) {
            intentClzz = ExpertVideoDetailActivity.class;
        } else if (sourceType.equals(TYPE_AUDIO)) {
            intentClzz = ExpertAudioDetailActivity.class;
        } else if (sourceType.equals(TYPE_ARTICLE)) {
            intentClzz = ExpertArticleDetailActivity.class;
        }
        if (intentClzz != null) {
            Intent intent = new Intent(this, intentClzz);
            intent.putExtra(EXTRA_SOURCE_ID, sourceId);
            startActivity(intent);
        }
    }

    /**
     * getClass() is the running subclass, so previous/next stay within the same media type.
     */
    protected void reopenSource(String sourceId) {
        Intent intent = new Intent(this, getClass());
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expert_detail_previous:
                if (sourceData != null && !TextUtils.isEmpty(sourceData.prevsourceID)) {
                    reopenSource(sourceData.prevsourceID);
                }
                break;
            case R.id.expert_detail_next:
                if (sourceData != null && !TextUtils.isEmpty(sourceData.nextsourceID)) {
                    reopenSource(sourceData.nextsourceID);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        ExpertModel model = sourceData.recommendList.get(position);
        openSource(model.sourceID, model.sourceType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share helper as well.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadingRetry() {
        // Retry repeats the same detail request with the id parsed at start.
        loadSourceDetail();
    }

    @Override
    protected void onBack() {
        // When no HomeActivity is in the task, for example after opening from a VIEW intent, back
        // starts the home screen instead of the plain back handling.
        if (BabyUtils.isActivityInTask(this, HomeActivity.class)) {
            super.onBack();
        }else{
            HomeActivity.start2(this);
        }
    }
}
