/*
 * Shows a BannerModel's URL in a WebFragment with a title bar and, except for coupon banners, a
 * share action. Share content defaults to the banner's title, description and picture and is
 * refreshed as page titles change, unless page JavaScript supplied its own through
 * senbaSetAppShareContent. onLoadStart clears that flag, so each new page starts from the
 * defaults. Pages can also request user info, answered by calling a named JavaScript function.
 * Back walks web history first; at its root, banners with location 2 open HomeActivity before
 * closing.
 */
package com.android.senba.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ShareManager;
import com.android.senba.fragment.WebFragment;
import com.android.senba.model.BannerModel;
import com.android.senba.restful.LoginRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.HtmlGetUserInfoResultData;

import java.net.URI;

/**
 * WebView页面
 *
 */
public class WebViewActivity extends BaseActivity implements WebFragment.TitleListener {

    public static final String EXTRA_MODEL="model";

    private WebFragment webFragment;
    private BannerModel banner;

    private ShareManager shareManager;


    /**
     * Current share defaults; title and url follow the loaded page through onTitleChanged.
     */
    private String title="";
    private String description="";
    private String url="";
    private String picUrl="";
    /**
     * jsShareCallback is the page function run after the share board opens; shareContentSet is
     * true while page-supplied share content is in effect.
     */
    private String jsShareCallback="";
    private boolean shareContentSet=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initContent() {
        banner=(BannerModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        if(banner==null){
            // Calls the base onBack directly because this class's onBack needs webFragment, which
            // is never created on this path.
            super.onBack();
        }else{
            // An empty banner title becomes the app name, and an empty description then becomes
            // that title.
            title=TextUtils.isEmpty(banner.getTitle())?ResourceUtils.getString2(this,R.string.app_name):banner.getTitle();
            description=TextUtils.isEmpty(banner.getDesc())?title:banner.getDesc();
            url=banner.getUrl();
            picUrl= banner.getPic();
            shareManager=new ShareManager(this);

            initTitleBar();

            setupWebFragment();
        }
    }

    private void initTitleBar(){
        if (banner != null) {
            if (!TextUtils.isEmpty(banner.getTitle())) {
                setTitle(banner.getTitle(), true, false);
            } else {
                setTitle(getString(R.string.app_name), true, false);
            }
            // 优惠券不显示分享按钮
            if(banner!=null && banner.getLocation()!=null && banner.getLocation().intValue()!= BannerModel.L_COUPONS) {
                // Shown only when the location is non-null and not L_COUPONS; the click arrives in
                // onActionClick.
                setTitleAction(0, getString(R.string.share), true);
            }
        }
    }

    private void setupWebFragment(){
        if(banner!=null){
            webFragment=new WebFragment(banner.getUrl(),true);
            webFragment.setLogEnabled(true);
            webFragment.setTitleListener(this);
            // commitAllowingStateLoss commits even after the state has been saved, so the fragment
            // is added without an exception but may not be restored.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content,webFragment).commitAllowingStateLoss();
            webFragment.addJavascriptInterface(new WebFragment.JsInterface(this, "AndroidWebInterface"));
        }
    }


    public static void start(Activity activity,BannerModel banner){
        Intent intent=new Intent(activity,WebViewActivity.class);
        intent.putExtra(EXTRA_MODEL,banner);
        activity.startActivity(intent);
    }

    @Override
    public void onActionClick(int actionId) {

        shareManager.openShareBoard();
        // Runs the page's callback only when the page both registered one and set share content;
        // with jsShareCallback "onShare" this loads javascript:onShare().
        if(!TextUtils.isEmpty(jsShareCallback) && shareContentSet) {
            //调js函数
            webFragment.loadUrl("javascript:" + jsShareCallback + "()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the floating audio view while the page is not in the foreground.
        if(floatViewService!=null){
            floatViewService.hideFloatView();
        }
    }

    /**
     * 设置自定义分享内容
     */
    @JavascriptInterface
    public void senbaSetAppShareContent(String shareTitle, String shareDesc, String shareUrl,String sharePic, String jsShareCallback, String pcShareUrl){
        shareContentSet=true;
        // Page-supplied content replaces the defaults until onLoadStart resets shareContentSet.
        shareManager.shareImageUrl(shareDesc,shareUrl,shareTitle,sharePic);

        this.jsShareCallback=jsShareCallback;

    }


    @JavascriptInterface
    public void senbaAppGetUserInfo(String appId, final String callbackName){

        // The host of the currently loaded page goes to the backend with the appId.
        String host = URI.create(webFragment.getUrl()).getHost();

        createApi(LoginRestful.class).htmlGetUserInfo(host, appId, getRequestParams(),
                new BaseCallback<HtmlGetUserInfoResultData>(new RestfulResultCallback() {
                    @Override
                    public void onSuccess(int requestCode, BaseRestfulResultData result) {
                        HtmlGetUserInfoResultData resultData = (HtmlGetUserInfoResultData) result;
                        // The result is passed as a single-quoted string: callback "cb" with
                        // result abc loads javascript:cb('abc').
                        webFragment.loadUrl("javascript:" + callbackName + "('" + resultData.result + "')");
                    }

                    @Override
                    public void onFail(int requestCode, RestfulResultCallback.ErrorType type, int status, String message) {
                        // Failures pass a JSON object with the status, e.g. status 401 loads
                        // javascript:cb({"code":401}).
                        String arg = "{\"code\":"+status+"}";
                        webFragment.loadUrl("javascript:" + callbackName + "(" + arg + ")");
                    }

                    @Override
                    public void onEmpty(int requestCode) {
                    }
                }));
    }


    @Override
    protected void onBack() {
        // Back first walks the web history; the activity only closes once the page has no history
        // left.
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            if (banner.getLocation() != null
                    && banner.getLocation().intValue() == 2) {
                HomeActivity.start2(this);
            }
            super.onBack();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can finish its flow.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTitleChanged(String title, String url) {
        // Records the new page title and URL; the default share is rebuilt from them unless the
        // page set its own, and the title bar gets a different final flag when web history exists.
        this.title=title;
        this.url=url;

        if(!shareContentSet){
            shareManager.shareImageUrl(this.title,description,this.url,picUrl);
        }

        if(webFragment.canGoBack()) {
            setTitle(title, true, false, true);
        }else{
            setTitle(title, true, false, false);
        }
    }

    @Override
    public void onLoadStart() {
        // Each new page load drops page-supplied share content, so defaults apply until the page
        // sets its own again.
        shareContentSet=false;
    }
}
