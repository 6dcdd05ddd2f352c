/*
 * Shared base for the app's screens. onCreate inflates a common frame holding a title bar, a
 * content container and a guide overlay. It lets the subclass add its layout through getLayoutId
 * and set it up in initContent, then shows any guide pages queued by that point. Helpers switch
 * between the content container and a lazily found loading view for the loading, empty and error
 * states, and the default request callbacks send failures into those states. Lifecycle methods
 * drive swipe-back, Umeng page analytics and EventBus registration, while bound-service
 * connections fill the float-view, polling and audio service fields that subclasses read.
 */
package com.android.senba.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.common.DaoFactory;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.event.UploadItemHolder;
import com.android.senba.event.UploadTaskHolder;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.service.AudioPlayerService;
import com.android.senba.service.PollRemindersService;
import com.android.senba.service.UploadVideo.UploadInfo;
import com.android.senba.service.UploadVideo.VideoUploadService;
import com.android.senba.view.LoadingView;
import com.android.senba.view.TitleBarLayout;
import com.android.senba.view.dialog.LoadingDialog;
import com.android.senba.view.audiofloatview.service.FloatViewService;
import com.android.senba.view.popup.ActionSheetDialog;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.senba.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有Activity类的父类
 */
public abstract class BaseActivity extends FragmentActivity implements RestfulResultCallback, LoadingView.ReloadDataDelegate,
        TitleBarLayout.OnTitleBarClickListener, TitleBarLayout.TitleBarListener {
    protected TitleBarLayout titleBarLayout;
    private LoadingDialog progressDialog;
    private View emptyView;
    protected View contentView;
    private TextView emptyText;
    /**
     * Holds the subclass layout; the loading, empty and error helpers toggle the visibility of
     * this container rather than the whole base layout.
     */
    private LinearLayout contentContainer;

    /**
     * 加载引导页
     */
    private FrameLayout guideContainer;

    /**
     * 加载指示器
     */
    protected LoadingView loadingView;


    /**
     * 自定义引导页集合
     */
    private List<Integer> guideLayoutIds = new ArrayList<>();

    /**
     * 引导页索引
     */
    private int guideIndex = 0;


    /**
     * 加载网络图片
     *
     * @param imageUrl
     * @param draweeView
     * @param defaultDrawableId
     */
    protected void loadImage(String imageUrl, SimpleDraweeView draweeView, int defaultDrawableId) {
        ImageLoader.getInstance(getApplication()).display(draweeView, imageUrl, defaultDrawableId);
    }

    protected void loadImage(String imageUrl, SimpleDraweeView draweeView) {
        ImageLoader.getInstance(getApplication()).display(draweeView, imageUrl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SwipeBackHelper is started here, completed in onPostCreate and released in onDestroy, so
        // these three calls belong together for each activity.
        initSwipeBack();
        // Binding is asynchronous: floatViewService stays null until the connection callback runs,
        // so code in initContent cannot rely on it yet.
        bindFloatService();
        //初始化布局
        contentView = LayoutInflater.from(this).inflate(R.layout.layout_base, null);
        titleBarLayout = (TitleBarLayout) contentView.findViewById(R.id.layout_title);
        contentContainer = (LinearLayout) contentView.findViewById(R.id.layout_content);
        guideContainer = (FrameLayout) contentView.findViewById(R.id.layout_guide);
        // The base layout becomes the window content before the subclass layout is inflated into
        // its content container below.
        setContentView(contentView);
        //获取子类布局id
        if (getLayoutId() != 0) {
            //初始化子类布局
            contentContainer.addView(LayoutInflater.from(this).inflate(getLayoutId(), null));
        }
        //初始化empty view
        initEmptyView();
        //初始化content
        initContent();

        // Runs after initContent, so guide pages queued with addGuideLayout during initContent
        // appear at once; pages added later appear only on a later showNextGuide call.
        showNextGuide();
        // Each tap on the overlay advances by one guide page; with no pages queued the tap does
        // nothing.
        guideContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideLayoutIds.size() > 0) {
                    showNextGuide();
                }
            }
        });
    }

    /**
     * Enables edge swipe-back with a 0.05 edge fraction and a sensitivity of 1.0.
     */
    private void initSwipeBack() {
        SwipeBackHelper.onCreate(this);
        //设置滑动手势
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)  //开启手势返回
                .setSwipeRelateEnable(true)
                .setSwipeEdgePercent(0.05f)
                .setSwipeSensitivity(1.0f);
        SwipeBackHelper.getCurrentPage(this).getSwipeBackLayout().setEdgeTrackingEnabled(8);
    }

    /**
     * Unchecked generic cast: the caller's target type decides V, so a wrong type fails with a
     * ClassCastException at the caller's assignment, not inside this method.
     */
    protected <V extends View> V findView(int resId) {
        return (V) findViewById(resId);
    }

    /**
     * 设置是否可以侧滑
     *
     * @param enable
     */
    protected void setSwipeBackEnabled(boolean enable) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(enable);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * 初始化空界面
     */
    private void initEmptyView() {
        // Inflated detached and never attached to a parent in this class, so a subclass fetches it
        // with getEmptyView and places it itself.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty, null);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
    }

    protected View getEmptyView() {
        return emptyView;
    }

    /**
     * 设置空界面文字
     *
     * @param resId
     * @param isShow 是否显示 底部view
     */
    protected void showEmptyText(int resId, boolean isShow) {
        // The bottom view is only ever made visible here and never hidden again, so a later call
        // with isShow false leaves it as it was.
        emptyText.setText(resId);
        if (isShow) {
            View v = emptyView.findViewById(R.id.view_bottom);
            v.setVisibility(View.VISIBLE);
        }
    }

    protected void setEmptyIcon(int resId) {
        // Puts the icon in the left drawable slot of the text, with a gap taken from a dimension
        // resource.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        emptyText.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSize2(this, R.dimen.no_fans_club_padding));
    }

    /**
     * 设置背景颜色
     *
     * @param resId
     */
    protected void setEmptyBackground(int resId) {
        emptyView.setBackgroundColor(ResourceUtils.getColor(this, resId));
    }

    protected View getContentView() {
        return contentView;
    }

    /**
     * Base层 设置背景颜色
     *
     * @param color
     */
    protected void setContentBackground(int color) {
        // contentView is null until onCreate inflates the base layout, so calls made before that
        // are ignored.
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    /**
     * Returning 0 leaves the content container empty; otherwise the layout is inflated and added
     * before initContent runs.
     */
    protected abstract int getLayoutId();

    /**
     * Called once from onCreate after the subclass layout and the empty view exist, so view
     * lookups work here.
     */
    protected abstract void initContent();

    private void initLoadingView() {
        // Looked up by id across the whole window, so this depends on a view with this id existing
        // in the inflated layouts; each loading helper calls this first while the field is still
        // null.
        loadingView = (LoadingView) findViewById(R.id.layout_loading_view);
    }

    /**
     * 添加引导页
     *
     * @param resId
     */
    protected void addGuideLayout(int resId) {
        guideLayoutIds.add(resId);
    }

    /**
     * 显示下一个引导界面
     */
    protected void showNextGuide() {
        // With pages A and B queued, onCreate shows A and sets guideIndex to 1, a tap shows B and
        // sets it to 2, and the next tap finds 2 >= 2, removes B and hides the overlay. The index
        // is never reset, so pages added after that show only if showNextGuide is called again,
        // starting from the current index.
        if (guideLayoutIds.size() > 0) {
            if (guideIndex >= guideLayoutIds.size()) {
                guideContainer.removeAllViews();
                guideContainer.setVisibility(View.GONE);
            } else {
                // Clears the previous page so that only one guide page is attached at a time.
                if (guideContainer.getChildAt(0) != null) {
                    guideContainer.removeAllViews();
                }
                guideContainer.addView(LayoutInflater.from(this).inflate(guideLayoutIds.get(guideIndex),
                        null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT));
                guideContainer.setVisibility(View.VISIBLE);
                guideIndex++;
            }
        } else {
            // With no pages queued, the overlay stays hidden.
            guideContainer.setVisibility(View.GONE);
        }
    }

    protected void hideTitleBar() {
        if (titleBarLayout != null)
            titleBarLayout.setVisibility(View.GONE);
    }

    /**
     * 显示加载指示器
     */
    protected void showLoadingView() {
        if (loadingView == null) {
            initLoadingView();
        }
        // Loading and content are exclusive: the content container is hidden while the indicator
        // shows.
        loadingView.showLoading();
        contentContainer.setVisibility(View.GONE);
    }

    protected void setLoadingTipColor(int resId) {
        if (loadingView == null) {
            initLoadingView();
        }
        loadingView.setTipTextColor(resId);
    }

    /**
     * 显示加载内容，隐藏加载指示器
     */
    protected void showContent() {
        if (loadingView == null) {
            initLoadingView();
        }
        loadingView.hideLoading();
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * By default the content container is hidden behind the error view.
     */
    protected void showLoadingError(String errorInfo, int resId) {
        showLoadingError(errorInfo, resId, false);
    }

    /**
     * 显示加载失败界面
     *
     * @param errorInfo 错误信息
     * @param resId     图片资源Id
     * @param isShow    是否显示原来的contentView
     */
    protected void showLoadingError(String errorInfo, int resId, boolean isShow) {
        if (loadingView == null) {
            initLoadingView();
        }
        loadingView.showError(errorInfo, resId);
        if (isShow) {
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Loading 空界面
     *
     * @param errorInfo
     * @param resId
     */
    protected void showLoadingEmpty(String errorInfo, int resId) {
        showLoadingEmpty(errorInfo, resId, false);
    }

    /**
     * 显示Loading 空界面
     *
     * @param errorInfo
     * @param resId
     * @param isShow    是否显示 原来的 content
     */
    protected void showLoadingEmpty(String errorInfo, int resId, boolean isShow) {
        if (loadingView == null) {
            initLoadingView();
        }
        loadingView.showEmpty(errorInfo, resId);
        // Makes this activity the retry delegate only if none has been set, so a delegate
        // installed earlier by a subclass is kept; onLoadingRetry is empty unless overridden.
        if (loadingView.getReloadDataDelegate() == null) {
            loadingView.setReloadDataDelegate(this);
        }
        if (isShow) {
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Loading 背景颜色
     *
     * @param color
     */
    protected void setLoadingBackground(int color) {
        if (loadingView == null) {
            initLoadingView();
        }
        // color is a color resource id resolved here, and the content container is also made
        // visible.
        loadingView.setBG(getResources().getColor(color));
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 获取LoadingView
     *
     * @return
     */
    protected View getLoadingView() {
        return loadingView;
    }

    protected <T> T createApi(Class<T> apiInterface) {
        return RestApiInterfaceFactory.newInstance().createApiInterface(apiInterface);
    }

    protected void showProgress(String message) {
        // The dialog is created on first use and reused afterwards, so each later message replaces
        // the earlier one on the same dialog.
        if (progressDialog == null)
            progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(message).showLoading();
    }

    protected void showProgress(int resId) {
        showProgress(getString(resId));
    }

    protected void hideProgress() {
        if (progressDialog != null)
            progressDialog.hideLoading();
    }

    /**
     * 初始化标题栏
     *
     * @param title     标题
     * @param isBack    显示返回
     * @param isClose   显示关闭
     */
    protected void setTitle(String title, boolean isBack, boolean isClose) {
        // Making the bar visible here undoes an earlier hideTitleBar; the back listener is
        // registered only when isBack is true.
        titleBarLayout.setVisibility(View.VISIBLE);
        titleBarLayout.setBackVisible(isBack);
        titleBarLayout.setCloseVisible(isClose);
        titleBarLayout.setTitleText(title);
        if (isBack) {
            titleBarLayout.setTitleBackListener(this);
        }
    }

    /**
     * 初始化标题栏
     *
     * @param title     标题
     * @param isBack    显示返回
     * @param isClose   显示关闭
     * @param isShowObd 显示循环听的分享按钮
     */
    protected void setTitle(String title, boolean isBack, boolean isClose, boolean isShowObd) {
        setTitle(title, isBack, isClose);
        titleBarLayout.setShareVisible(isShowObd);
    }

    protected void setTitleAction(int id, String content, boolean isRight) {
        // Adds the text action the first time an id is seen and updates it in place afterwards, so
        // repeated calls with the same id do not stack actions. A right-side action registers this
        // activity as the action listener, while a left-side call passes null as the listener
        // instead.
        if (!titleBarLayout.hasAction(id)) {
            titleBarLayout.addTextAction(content, id, isRight);
        } else {
            titleBarLayout.setTextAction(id, content, isRight);
        }
        if (isRight) {
            titleBarLayout.setActionListener(this);
        } else {
            titleBarLayout.setActionListener(null);
        }
    }

    protected void setTitleAction(int id, int resId, boolean isRight) {
        // Image version of the text action above, with the same add-or-update and listener rules.
        if (!titleBarLayout.hasAction(id)) {
            titleBarLayout.addImageAction(resId, id, isRight);
        } else {
            titleBarLayout.setImageAction(id, resId, isRight);
        }
        if (isRight) {
            titleBarLayout.setActionListener(this);
        } else {
            titleBarLayout.setActionListener(null);
        }
    }

    /**
     * Same as setTitle but shows an image resource in place of the title text.
     */
    protected void setTitleImage(int regId, boolean isBack, boolean isClose) {
        titleBarLayout.setVisibility(View.VISIBLE);
        titleBarLayout.setBackVisible(isBack);
        titleBarLayout.setCloseVisible(isClose);
        titleBarLayout.setTitleImageView(regId);
        if (isBack) {
            titleBarLayout.setTitleBackListener(this);
        }
    }

    protected Map<String, String> getRequestParams() {
        SenBaApplication application = (SenBaApplication) getApplication();
        // Falls back to a new empty map when getApplication returns null.
        return application == null ? new HashMap<String, String>() : application.getCommonParams();
    }

    protected <T> T createDao(Class<T> daoInterface) {
        return DaoFactory.newInstance(this).createDaoHelper(daoInterface);
    }

    protected void onBack() {
        // Hides the progress dialog as the activity finishes, so it is not left showing over a
        // closing screen.
        finish();
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        // Activity's default back handling already finishes the activity; onBack then also runs
        // its finish and progress-dialog cleanup.
        super.onBackPressed();
        onBack();
    }

    /**
     * eventBus是否在onResume前注册过
     */
    private boolean eventRegisteredBefore = false;

    /**
     * 是否Resume
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        // resumed gates onEventMainThread, so upload-failure dialogs appear only on the activity
        // in the foreground.
        resumed = true;
        // Shows the float view again on return while audio is playing; before the float service
        // connects this step is skipped and onFloatServiceConnected shows the view instead.
        if (floatViewService != null && floatViewService.isPlaying()) {
            floatViewService.showFloatView();
        }
        // HomeActivity is excluded by its simple class name, so any class sharing that simple name
        // is excluded too.
        if (!getClass().getSimpleName().equals(HomeActivity.class.getSimpleName()))
            MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // If the subclass registered itself before onResume, that is recorded and onPause leaves
        // it registered; otherwise registration lasts only while the activity is resumed. The flag
        // is never cleared, so once set it holds for the activity's whole life.
        if (EventBus.getDefault().isRegistered(this)) {
            eventRegisteredBefore = true;
        } else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (!getClass().getSimpleName().equals(HomeActivity.class.getSimpleName()))
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        if (!eventRegisteredBefore) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);

        // Unbinds only if the connection callback has already delivered the service.
        unbindFloatService();
        // Runs after super.onDestroy and the unbinding; the method is empty here and exists for
        // subclasses to override.
        onDestroyHook();
    }

    @Override
    public void onLoadingRetry() {

    }

    @Override
    public void onBackClick() {
        onBack();
    }

    @Override
    public void onFail(int requestCode, ErrorType errorType, int errorBusinessCode, String errorMsg) {
        // The message is shown as a toast only when it is non-empty. The empty state is then shown
        // with empty text and -1 as the image id, and this activity becomes the retry delegate if
        // none was set.
        if (!TextUtils.isEmpty(errorMsg))
            ToastUtils.show(this, errorMsg);
        showLoadingEmpty("", -1);
    }

    /**
     * When there is no data, the default is the error view rather than the empty view, the reverse
     * of onFail.
     */
    @Override
    public void onEmpty(int requestCode) {
        // 默认显示加载错误界面
        showLoadingError("", -1);
    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData resultData) {

    }

    /* ********************轮询获取服务********************** */
    protected PollRemindersService pollService;
    /**
     * pollService is non-null only between the connect and disconnect callbacks.
     */
    protected ServiceConnection pollServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pollService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pollService = ((PollRemindersService.ReminderBinder) service).getService();
        }
    };

    private boolean pollServiceBound = false;

    protected void bindPollService() {
        Intent intent = new Intent(this, PollRemindersService.class);
        bindService(intent, pollServiceConnection, Context.BIND_AUTO_CREATE);
        // The bound flag is set as soon as the bind is requested, before the connection arrives.
        pollServiceBound = true;
    }

    protected void unbindPollService() {
        // Unbinding needs both the flag and a delivered service, so calling this before the
        // connection arrives does nothing and leaves the flag set.
        if (pollServiceBound && pollService != null) {
            unbindService(pollServiceConnection);
            pollServiceBound = false;
        }
    }

    /* ********************轮询获取服务********************** */

    @Override
    public void onActionClick(int actionId) {

    }

    public void onDestroyHook() {

    }

    @Override
    public void onCloseClick() {
        finish();
    }


    private boolean floatServiceBound = false;
    /**
     *悬浮窗服务
     */
    protected FloatViewService floatViewService;

    /**
     * Unlike the other connections, this one sets its bound flag only when it connects, then calls
     * the overridable onFloatServiceConnected.
     */
    private final ServiceConnection floatServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            floatViewService = ((FloatViewService.LocalBinder) service).getService();
            floatServiceBound = true;
            onFloatServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            floatViewService = null;
        }
    };

    protected void bindFloatService() {
        // Any exception from bindService is swallowed, leaving floatViewService null and the bound
        // flag false.
        try {
            Intent intent = new Intent(this, FloatViewService.class);
            bindService(intent, floatServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {

        }
    }

    protected void unbindFloatService() {
        try {
            if (floatServiceBound && floatViewService != null) {
                unbindService(floatServiceConnection);
                floatServiceBound = false;
                floatViewService = null;
            }
        } catch (Exception ex) {

        }
    }
    /**
     * FloatViewService连接
     */
    protected void onFloatServiceConnected() {
        // By default the float view is shown as soon as the service connects; a subclass can
        // override this to change that.
        if (floatViewService != null) {
            floatViewService.showFloatView();
        }
    }
    private boolean audioServiceBound = false;
    /**
     *音频服务
     */
    protected AudioPlayerService audioPlayerService;
    protected ServiceConnection audioServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioPlayerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioPlayerService = ((AudioPlayerService.PlayerBinder) service).getService();
            // onAudioServiceConnected is empty here and is called after the field is set, so an
            // override can use audioPlayerService.
            onAudioServiceConnected();
        }
    };

    /**
     * 绑定音乐播放服务AudioPlayerService
     */
    protected void bindAudioService() {
        Intent intent = new Intent(this, AudioPlayerService.class);
        bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        // Same bind rule as the poll service: the flag is set when the bind is requested.
        audioServiceBound = true;
    }

    /**
     * 解绑音乐播放服务AudioPlayerService
     */
    protected void unbindAudioService() {
        // Same unbind rule as the poll service, but this also clears audioPlayerService.
        if (audioServiceBound && audioPlayerService != null) {
            unbindService(audioServiceConnection);
            audioServiceBound = false;
            audioPlayerService = null;
        }
    }

    protected void onAudioServiceConnected() {

    }

    /**
     * EventBus delivers this on the main thread while the activity is registered, and the resumed
     * check further limits the dialog to the foreground screen. The dialog cannot be cancelled.
     * The first item restarts the upload, posts an UploadTaskHolder for other subscribers and
     * shows a toast, while the second item only dismisses the dialog.
     */
    public void onEventMainThread(UploadItemHolder event) {
        if (resumed) {
            if (null != event) {
                final UploadInfo uploadTask = event.getUploadTask();
                if (null != uploadTask) {
                    final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(BaseActivity.this)
                    .setTitle(R.string.repost_fail_title).setContent(getString(R.string.repost_fail_content, uploadTask.getTitle()))
                    .setCancelable(false);
                    actionSheetDialog.setItems(new int[]{R.string.repost_fail_action, R.string.repost_fail_cancel}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is repost_fail_action, matching the order of the ids
                            // array above.
                            if (0 == position) {
                                VideoUploadService.startUpload(BaseActivity.this, uploadTask);
                                EventBus.getDefault().post(new UploadTaskHolder(uploadTask));
                                ToastUtils.show(BaseActivity.this, R.string.repost_fail_posting);
                                actionSheetDialog.dismiss();
                            } else {
                                actionSheetDialog.dismiss();
                            }
                        }
                    }).show(contentView);
                }
            }
        }
    }
}
