/*
 * Shows baby videos in five versions (try-look, one, two and three year, expert talks) fetched by
 * one VideoListRestful request. The chosen version's videos fill a four-column grid, a tapped cell
 * becomes the selected video whose thumbnail is shown above, and tapping that image plays it full
 * screen. initContent must call onNextClick2 before bindVersionClicks, because the first finds the
 * tab views the second uses. Selection lives both in selectedVideo and previousVideo and in each
 * VideoModel's selected flag, and videoList mirrors the grid so adapter positions index it.
 * Third-party login users also get a switch-mobile action that reloads after verification.
 */
package com.android.senba.activity.mySenba;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter4.MonthAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.event.BooleanHolder;
import com.android.senba.util.AccountUtils;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.model.BaseMonthModel;
import com.android.senba.model.VideoModel;
import com.android.senba.model.YearVersionType;
import com.android.senba.restful.VideoListRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.VideoListResultData;
import com.android.senba.view.recyclerView.layout.WrapGridLayoutManager;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.videoview.JCVideoPlayerStandardFresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝视频
 */
public class BabyVideoListActivity extends BaseActivity implements View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Request code for the verification screen started from onActionClick; onActivityResult
     * reloads only for this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_SWITCH_MOBILE = 12;
    private EasyRecyclerView monthRecyclerView;
    private TextView tvLookVersion;
    private TextView tvOneYearVersion;
    private TextView tvTwoYearVersion;
    private TextView tvThreeYearVersion;
    private TextView tvExpertTalksVersion;
    /**
     * Copy of the list shown in the grid, in grid order, so onItemClick can map an adapter
     * position to a VideoModel.
     */
    private List<VideoModel> videoList = new ArrayList<>();
    /**
     * Per-version lists from the last successful response; any may be null, and switching to a tab
     * whose list is null leaves the grid unchanged.
     */
    private List<VideoModel> lookVersionList;
    private List<VideoModel> oneYearVersionList;
    private List<VideoModel> twoYearVersionList;
    private List<VideoModel> threeYearVersionList;
    private List<VideoModel> expertTalksVersionList;
    private SimpleDraweeView ivVideoBg;
    /**
     * previousVideo keeps the selection from before the latest tap, so its flag can be cleared in
     * the list of its own version.
     */
    private VideoModel previousVideo;
    private VideoModel selectedVideo;
    private List<BaseMonthModel> monthList = new ArrayList<>();
    private MonthAdapter monthAdapter;
    /**
     * Drawable and color resource ids for the highlighted tab and for the other tabs, passed into
     * setVersionBackgrounds and setVersionTextColors.
     */
    private int selectedBgRes = R.drawable.video_version_text_select;
    private int normalBgRes = R.drawable.video_version_text_nromal;
    private int selectedTextColor = R.color.login_red;
    private int normalTextColor = R.color.white;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_video_list;
    }

    @Override
    protected void initContent() {
        // Only third-party login users get the title action with id 0; onActionClick ignores the
        // id and always starts verification.
        if (AccountUtils.isThirdPartyLogin(this)) {
            setTitleImage(R.drawable.title_video_activity, true, true);
            setTitleAction(0, getString(R.string.switchMobile), true);
        } else {
            setTitleImage(R.drawable.title_video_activity, true, false);
        }
        // Views must be found before bindVersionClicks uses them; the loading view covers the
        // screen until onSuccess calls showContent.
        onNextClick2();
        bindVersionClicks();
        showLoadingView();
        onLoadStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Issues the single video list request, answered through BaseCallback in onSuccess; it runs at
     * start, on retry, on a new intent and after a mobile switch.
     */
    private void onLoadStart() {
        // 请求数据
        RestApiInterfaceFactory.newInstance().createApiInterface(VideoListRestful.class).getVideoList(getRequestParams(), new BaseCallback<VideoListResultData>(this));
    }

    private void onNextClick2() {
        // 月份列表
        monthRecyclerView = (EasyRecyclerView) findViewById(R.id.gv_month);
        // Four columns per row for the month cells.
        monthRecyclerView.setLayoutManager(new WrapGridLayoutManager(this, 4));
        RecyclerDividers.addGridDivider(monthRecyclerView, R.color.divider, 1, false);
        monthAdapter = new MonthAdapter(this);
        monthAdapter.setOnItemClickListener(this);
        monthRecyclerView.setAdapter(monthAdapter);
        // 年龄段Tab
        tvLookVersion = (TextView) findViewById(R.id.tv_look_version);
        tvOneYearVersion = (TextView) findViewById(R.id.tv_one_year_version);
        tvTwoYearVersion = (TextView) findViewById(R.id.tv_two_year_version);
        tvThreeYearVersion = (TextView) findViewById(R.id.tv_three_year_version);
        tvExpertTalksVersion = (TextView) findViewById(R.id.tv_expert_talks_version);
        // 点击事件
        tvLookVersion.setOnClickListener(this);
        // Only the try-look and expert talks tabs are wired here; the three year tabs are wired in
        // bindVersionClicks.
        tvExpertTalksVersion.setOnClickListener(this);
        // 视频背景
        ivVideoBg = (SimpleDraweeView) findViewById(R.id.iv_video_bg);
        ivVideoBg.setOnClickListener(this);
        // Until a video is selected the header shows a local default drawable through a URL built
        // from the local_image_url string and the drawable id.
        loadImage(getResources().getString(R.string.local_image_url, R.drawable.video_bg_default), ivVideoBg);
    }

    /**
     * Also called from onNewIntent.
     */
    private void bindVersionClicks() {
        tvOneYearVersion.setOnClickListener(this);
        tvTwoYearVersion.setOnClickListener(this);
        tvThreeYearVersion.setOnClickListener(this);
    }

    /**
     * 根据版本的list展示视频列表
     */
    private void showVideoList(List<VideoModel> list) {
        // A null list returns without touching the grid, so the previous version stays visible.
        if (list != null) {
            videoList.clear();
            videoList.addAll(list);
            monthList.clear();
            for (VideoModel videoModel : list) {
                // Videos without a url get canClick 0 and the rest 1; each VideoModel then goes
                // into monthList as a BaseMonthModel. Example: an entry with an empty url is
                // stored with 0.
                if (TextUtils.isEmpty(videoModel.getUrl())) {
                    videoModel.setCanClick(0);
                } else {
                    videoModel.setCanClick(1);
                }
                monthList.add(videoModel);
            }
            // The adapter is rebuilt from monthList, so grid order equals videoList order.
            monthAdapter.clear();
            monthAdapter.addAll(monthList);
            monthAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionClick(int actionId) {
        //手机验证
        BabyUtils.startVerifyActivityForResult(this, REQUEST_CODE_SWITCH_MOBILE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 视频背景，点击全屏播放
            case R.id.iv_video_bg:
                // Plays only when a video is selected and has a url; the title passed is the
                // version label followed by the video title.
                if (selectedVideo != null && !TextUtils.isEmpty(selectedVideo.getUrl())) {
                    String url = selectedVideo.getUrl();
                    StringBuffer sb = new StringBuffer();
                    sb.append(selectedVideo.getYearVersionType().getVersion())
                            .append(selectedVideo.getTitle());
                    // The callback posts BooleanHolder true from a() and false from b() on
                    // EventBus.
                    JCFullScreenActivity.a(this, url, new fm.jiecao.jcvideoplayer_lib.a_2() {
                        @Override
                        public void a() {
                            EventBus.getDefault().post(new BooleanHolder(true));
                        }

                        @Override
                        public void b() {
                            EventBus.getDefault().post(new BooleanHolder(false));

                        }
                    }, JCVideoPlayerStandardFresco.class, sb.toString());
                }
                break;
            // 宝宝与专家
            case R.id.tv_expert_talks_version:
                // Each tab case shows that version's list, puts selectedBgRes and
                // selectedTextColor in that tab's slot (here the fifth) and normal values in the
                // rest, then logs MySbVideoYearClick with the tab label.
                showVideoList(expertTalksVersionList);
                setVersionBackgrounds(normalBgRes, normalBgRes, normalBgRes, normalBgRes, selectedBgRes);
                setVersionTextColors(normalTextColor, normalTextColor, normalTextColor, normalTextColor, selectedTextColor);
                com.umeng.analytics.MobclickAgent.onEvent(this, "MySbVideoYearClick",getString(R.string.video_version_expert_talks));
                break;
            // 试看版
            case R.id.tv_look_version:
                showVideoList(lookVersionList);
                setVersionBackgrounds(selectedBgRes, normalBgRes, normalBgRes, normalBgRes, normalBgRes);
                setVersionTextColors(selectedTextColor, normalTextColor, normalTextColor, normalTextColor, normalTextColor);
                com.umeng.analytics.MobclickAgent.onEvent(this, "MySbVideoYearClick",getString(R.string.video_version_look));
                break;
            // Example: the one-year tab passes the selected values in the second slot, so only
            // tvOneYearVersion is highlighted.
            case R.id.tv_one_year_version:
                showVideoList(oneYearVersionList);
                setVersionBackgrounds(normalBgRes, selectedBgRes, normalBgRes, normalBgRes, normalBgRes);
                setVersionTextColors(normalTextColor, selectedTextColor, normalTextColor, normalTextColor, normalTextColor);
                com.umeng.analytics.MobclickAgent.onEvent(this, "MySbVideoYearClick",getString(R.string.video_version_one_year));
                break;
            case R.id.tv_two_year_version:
                showVideoList(twoYearVersionList);
                setVersionBackgrounds(normalBgRes, normalBgRes, selectedBgRes, normalBgRes, normalBgRes);
                setVersionTextColors(normalTextColor, normalTextColor, selectedTextColor, normalTextColor, normalTextColor);
                com.umeng.analytics.MobclickAgent.onEvent(this, "MySbVideoYearClick",getString(R.string.video_version_two_year));
                break;
            case R.id.tv_three_year_version:
                showVideoList(threeYearVersionList);
                setVersionBackgrounds(normalBgRes, normalBgRes, normalBgRes, selectedBgRes, normalBgRes);
                setVersionTextColors(normalTextColor, normalTextColor, normalTextColor, selectedTextColor, normalTextColor);
                com.umeng.analytics.MobclickAgent.onEvent(this, "MySbVideoYearClick",getString(R.string.video_version_three_year));
                break;
        }

    }

    /**
     * 设置年龄段的背景
     */
    private void setVersionBackgrounds(int lookVersionBgRes, int oneVersionBgRes, int twoVersionBgRes, int threeVersionBgRes, int expertTakesVersionBgRes) {
        // Arguments map in order to the try-look, one, two and three year, and expert talks tabs.
        tvLookVersion.setBackgroundResource(lookVersionBgRes);
        tvOneYearVersion.setBackgroundResource(oneVersionBgRes);
        tvTwoYearVersion.setBackgroundResource(twoVersionBgRes);
        tvThreeYearVersion.setBackgroundResource(threeVersionBgRes);
        tvExpertTalksVersion.setBackgroundResource(expertTakesVersionBgRes);
    }

    /**
     * 设置年龄段文字的颜色
     */
    private void setVersionTextColors(int lookVersionTextColor, int oneVersionTextColor, int twoVersionTextColor, int threeVersionTextColor, int expertTakesVersionTextColor) {
        // Arguments are color resource ids, resolved to colors here.
        tvLookVersion.setTextColor(ResourceUtils.getColor(this, lookVersionTextColor));
        tvOneYearVersion.setTextColor(ResourceUtils.getColor(this, oneVersionTextColor));
        tvTwoYearVersion.setTextColor(ResourceUtils.getColor(this, twoVersionTextColor));
        tvThreeYearVersion.setTextColor(ResourceUtils.getColor(this, threeVersionTextColor));
        tvExpertTalksVersion.setTextColor(ResourceUtils.getColor(this, expertTakesVersionTextColor));
    }

    /**
     * 在上一个选中视频所属的版本列表中取消其选中状态
     */
    private void loadSelectedVideo() {
        // The caller checks that previousVideo is non-null. Its version type picks which list to
        // search; a type matching none of the five clears nothing.
        YearVersionType yearVersionType = previousVideo.getYearVersionType();
        if (yearVersionType == YearVersionType.VERSION_TRY_LOOK) {
            deselectVideo(previousVideo, lookVersionList);
        } else if (yearVersionType == YearVersionType.VERSION_ONE_YEAR) {
            deselectVideo(previousVideo, oneYearVersionList);
        } else if (yearVersionType == YearVersionType.VERSION_TWO_YEAR) {
            deselectVideo(previousVideo, twoYearVersionList);
        } else if (yearVersionType == YearVersionType.VERSION_THREE_YEAR) {
            deselectVideo(previousVideo, threeYearVersionList);
        } else if (yearVersionType == YearVersionType.VERSION_EXPERTTAKS) {
            deselectVideo(previousVideo, expertTalksVersionList);
        }
    }

    /**
     * 从list里面取消该视频的选择
     */
    private void deselectVideo(VideoModel selectVideo, List<VideoModel> list) {
        // Matches by equals, so every element equal to the video is cleared; a null list is
        // skipped.
        if (list != null) {
            for (VideoModel video : list) {
                if (video.equals(selectVideo)) {
                    video.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Shifts the selection, marks the tapped video and refreshes the grid; position indexes
        // videoList, which matches grid order.
        previousVideo = selectedVideo;
        selectedVideo = videoList.get(position);
        selectedVideo.setSelected(true);
        monthAdapter.notifyDataSetChanged();
        // After onSuccess the first tap finds previousVideo set to the first try-look video chosen
        // by selectFirstVideo.
        if (previousVideo != null) {
            //取消上一个视频的选择
            loadSelectedVideo();
        }
        // Shows the video's thumbnail, or the local default image when it has none, with the
        // default drawable as placeholder.
        if (!TextUtils.isEmpty(selectedVideo.getThumb())) {
            loadImage(selectedVideo.getThumb(), ivVideoBg, R.drawable.video_bg_default);
        } else {
            loadImage(getResources().getString(R.string.local_image_url, R.drawable.video_bg_default), ivVideoBg, R.drawable.video_bg_default);
        }
        // Logs MySbVideoMonthClick with the tapped video's title.
        com.umeng.analytics.MobclickAgent.onEvent(this, "MySbVideoMonthClick",selectedVideo.getTitle());
    }


    @Override
    public void onLoadingRetry() {
        // A retry reissues the same request.
        super.onLoadingRetry();
        onLoadStart();
    }

    @Override
    public void onSuccess(int currentJobId, BaseRestfulResultData resultData) {
        // The cast relies on the callback being typed VideoListResultData.
        VideoListResultData data = (VideoListResultData) resultData;
        // Content is shown even when data is null, which leaves the grid as it was.
        showContent();
        if (data != null) {
            // Replaces all five lists, then selectFirstVideo sets the flag on the first try-look
            // video before showVideoList puts it in the grid, so the grid shows it selected.
            lookVersionList = data.getLookVersion();
            oneYearVersionList = data.getOneYearVersion();
            twoYearVersionList = data.getTwoYearVersion();
            threeYearVersionList = data.getThreeYearVersion();
            expertTalksVersionList = data.getExpertTalksVersion();
            //选中第一条视频为点击状态 然后更新页面
            selectFirstVideo();
            //加载视频列表
            showVideoList(lookVersionList);
            //设置年龄段Tab头背景和文字颜色，试看版为选中状态
            setVersionBackgrounds(selectedBgRes, normalBgRes, normalBgRes, normalBgRes, normalBgRes);
            setVersionTextColors(selectedTextColor, normalTextColor, normalTextColor, normalTextColor, normalTextColor);

        }
        //第三方登录用户切换手机
        if (AccountUtils.isThirdPartyLogin(this) && AppPreferences.getFlag(this, "switchPhone")) {
            // Shown only for third-party login while the switchPhone flag is set; clearing it
            // right after means later successes skip the guide.
            addGuideLayout(R.layout.guide_switch_phone);
            showNextGuide();
            AppPreferences.putBoolean2(this, "switchPhone", false);
        }

    }

    /**
     * Marks the first try-look video selected and shows its thumbnail; with a null or empty
     * try-look list nothing is selected and the header keeps its image. previousVideo is not
     * changed here.
     */
    private void selectFirstVideo() {
        //如果有视频列表
        if (lookVersionList != null && lookVersionList.size() > 0) {
            //第一个视频为选中状态
            selectedVideo = lookVersionList.get(0);
            selectedVideo.setSelected(true);
            //更新页面中的图片
            if (!TextUtils.isEmpty(selectedVideo.getThumb())) {
                loadImage(selectedVideo.getThumb(), ivVideoBg);
            } else {
                loadImage(getResources().getString(R.string.local_image_url, R.drawable.video_bg_default), ivVideoBg, R.drawable.video_bg_default);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reloads the videos without showing the loading view and wires the three
        // year tabs again.
        super.onNewIntent(intent);
        onLoadStart();
        bindVersionClicks();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a verification that was not completed with RESULT_OK, is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SWITCH_MOBILE) {
            showLoadingView();
            onLoadStart();
        }
    }
}
