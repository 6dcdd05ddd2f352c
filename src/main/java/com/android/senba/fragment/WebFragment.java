/*
 * Hosts a WebView page for the app: setupViews finds the views, creates the cache folder, applies
 * settings and clients, registers the queued JavaScript objects, then loads the stored url. The
 * chrome and view clients drive the progress bar and report titles, intercepted links and finished
 * pages to optional listeners, and turn load errors into a retry view. File inputs on a page open
 * an image picker activity, whose result is passed back to the pending WebView callback in
 * onActivityResult. Setters and addJavascriptInterface only take effect if called before
 * setupViews, and loadUrl, goBack and canGoBack need the WebView to exist.
 */
package com.android.senba.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.senba.R;
import com.android.senba.activity.usercenter.SelectImageHomeActivity;
import com.android.senba.config.AppConfig;
import com.android.senba.util.Logger;
import com.android.senba.util.BabyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ValidFragment", "JavascriptInterface"})
public class WebFragment extends BaseFragment {
    public static final String TAG = "webFragment";
    private static final String ENCODING = "utf-8";
    // Last non-javascript URL requested through loadUrl; an empty value keeps setupViews from
    // calling onLoadStart and keeps retry from reloading.
    private String url = "";
    private boolean cacheEnabled = false;
    private boolean logEnabled = false;
    private WebView webView;
    private ProgressBar progressBar;
    private List<JsInterface> jsInterfaces = new ArrayList<>();
    private TitleListener titleListener;
    private UrlInterceptor urlInterceptor;
    private PageFinishedListener pageFinishedListener;
    // Substrings checked against each navigation; they only apply when a UrlInterceptor is set.
    private List<String> interceptUrls = new ArrayList<>();
    // Holds the last non-empty title that was passed to the title listener.
    private String lastTitle = "";
    // Pending answer for a file input; it is set by the chooser and cleared in onActivityResult
    // once the picker returns.
    private ValueCallback<Uri[]> filePathCallback; // 上传图片的
    private ValueCallback<Uri> fileCallback; // 上传图片的
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x01; // 上传类型码

    // jsInterfaces is also created at declaration, so the no-arg constructor leaves it empty.
    public WebFragment(String url, boolean cacheEnabled){
        this.url = url;
        this.cacheEnabled = cacheEnabled;
        jsInterfaces = new ArrayList<>();
    }

    // With this constructor url stays empty and cache stays off unless fields are set another way.
    public WebFragment(){}

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void setupViews() {
        webView = (WebView) rootView.findViewById(R.id.webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_web);
        // The folder is created before the settings name it as the app cache path.
        createCacheDir();
        initWebSettings();
        // Added before the first load, so the page can call them; a fragment restored through the
        // no-arg constructor has none.
        if (jsInterfaces != null) {
            for (JsInterface jsInterface : jsInterfaces) {
                webView.addJavascriptInterface(jsInterface.target, jsInterface.name);
            }
        }
        // onLoadStart fires only when there is a URL to load, so a listener can show its loading
        // state.
        if(!TextUtils.isEmpty(url)&&titleListener!=null){
            titleListener.onLoadStart();
        }
        loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setTitleListener(TitleListener listener){
        this.titleListener = listener;
    }

    public void setPageFinishedListener(PageFinishedListener listener){
        this.pageFinishedListener = listener;
    }

    public void addInterceptUrl(String interceptUrl){
        interceptUrls.add(interceptUrl);
    }

    public void setUrlInterceptor(UrlInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    public void setLogEnabled(boolean logEnabled){
        this.logEnabled = logEnabled;
    }

    private void createCacheDir(){
        // This is the same folder configureCache passes to setAppCachePath.
        File cacheDir = new File(AppConfig.WEB_CACHE_DIR);
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment lifecycle so the WebView pauses and resumes along with it.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null check covers a detach before setupViews ran; stopLoading comes first so no load is
        // in progress while the view is destroyed.
        if(webView!=null){
            webView.stopLoading();
            webView.destroy();
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebSettings(){
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the registered JsInterface objects to be reachable from the
        // page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
	    webSettings.setDefaultTextEncodingName(ENCODING);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        configureCache(webSettings);
        initWebClients();
    }

    private void configureCache(WebSettings webSettings){
        // When caching is off the WebView keeps its default cache mode and no app cache path is
        // set.
        if(cacheEnabled){
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(AppConfig.WEB_CACHE_DIR);
            // A cached copy is used whenever one exists, even if it has expired; the network is
            // used only when there is none.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            logDebug("CacheSetting:" +
                    "AppCacheEnabled>" + "true" +
                    ";\nAppCachePath>" + AppConfig.WEB_CACHE_DIR
                    + ";\nCacheMode>" + "LOAD_CACHE_ELSE_NETWORK");
        }
    }

    private void initWebClients(){
        WebChromeClient chromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                logDebug("onProgressChanged:Progress>"+ newProgress);
                // WebView reports progress from 0 to 100, which fills the bar directly.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                notifyTitleChanged(title,view.getUrl());
            }

            @Override
            public  boolean onShowFileChooser (WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the callback will be answered later, here from
                // onActivityResult.
                WebFragment.this.openFileChooser(filePathCallback);
                return true;
            }

            // Handles the single-Uri callback form and sends it to the same picker as
            // onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserLegacy(uploadMsg);
            }
        };

        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logDebug("shouldOverrideUrlLoading:url>"+ url);
                if(urlInterceptor!=null){
                    for(String interceptUrl:interceptUrls){
                        // A URL matching any pattern is reported once and is not loaded in the view.
                        if (url.contains(interceptUrl)) {
                            //do intercept
                            urlInterceptor.onUrlIntercepted(url);
                            return true;
                        }
                    }
                }
                if(titleListener!=null){
                    titleListener.onLoadStart();
                }
                // Every navigation not intercepted is reloaded through loadUrl so the
                // tracked url field and title listener stay current.
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                logDebug("onPageStarted");
                // The bar is shown on every page start and hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logDebug("onPageFinished");
                progressBar.setVisibility(View.GONE);
                // The title is reported again on finish; notifyTitleChanged drops empty titles, so
                // a page without one leaves the last title in place.
                notifyTitleChanged(view.getTitle(), view.getUrl());
                if(pageFinishedListener!=null){
                    pageFinishedListener.onPageFinished2(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logDebug("onReceivedError:errorCode>" + errorCode + ";" +
                        "description>" + description + ";failingUrl>" + failingUrl);
                // Replaces the browser error page with a blank document before the retry view is shown.
                webView.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");
                // The retry view calls onLoadingRetry, which reloads the stored url.
                showRetryError(getString(R.string.web_err), -1);
            }
        };

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
    }

    // Only one chooser request is held at a time; a second request before the picker returns
    // replaces the stored callback.
    private void openFileChooser(ValueCallback<Uri[]> uploadMsg) {
        filePathCallback = uploadMsg;
        startImagePicker();
    }

    private void openFileChooserLegacy(ValueCallback<Uri> uploadMsg) {
        fileCallback = uploadMsg;
        startImagePicker();
    }

    private void startImagePicker(){
        // The picker result comes back with request code 7, which onActivityResult checks for.
        Intent intent = new Intent(getActivity(),SelectImageHomeActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("isCut", 1);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the first returned path is used: for photoUrls ["a.jpg", "b.jpg"], "a.jpg" is
        // formatted into R.string.sd_image_url, parsed to a Uri and passed to whichever callback
        // is pending.
        if(resultCode==Activity.RESULT_OK&&requestCode==7&&intent!=null) {
            if (intent.hasExtra("photoUrls")) {
                ArrayList<String> urls = intent.getStringArrayListExtra("photoUrls");
                if (urls != null && urls.size() > 0) {
                    String url = urls.get(0);
                    Uri uri = Uri.parse(getResources().getString(R.string.sd_image_url,url));
                    if(filePathCallback != null)
                        filePathCallback.onReceiveValue(new Uri[] { uri });
                    if(fileCallback != null)
                        fileCallback.onReceiveValue(uri);
                    // Clearing both callbacks here makes the null-answer block below do nothing
                    // after a successful pick, so no callback is answered twice.
                    filePathCallback = null;
                    fileCallback = null;
                }
            }
        }
        // A cancelled or empty pick answers any pending callback with null.
        if(requestCode==7){
            if(filePathCallback != null)
                filePathCallback.onReceiveValue(null);
            if(fileCallback != null)
                fileCallback.onReceiveValue(null);
            filePathCallback = null;
            fileCallback = null;
        }
    }

    // Both a null and an empty title are skipped, and without a listener lastTitle is not updated.
    private void notifyTitleChanged(String title, String url){
        if(titleListener!=null&&!TextUtils.isEmpty(title)){
            lastTitle = title;
            titleListener.onTitleChanged(title, url);
        }
    }

    @Override
    public void onLoadingRetry() {
        hideLoading();
        if(!TextUtils.isEmpty(url))
            loadUrl(url);
    }

    public void addJavascriptInterface(JsInterface jsInterface){
        // Only the list is updated here; setupViews registers the list with the WebView, so
        // objects added after it runs are never exposed to the page.
        logDebug("addJavascriptInterface:Object>"+jsInterface.target.toString()+";name>"+jsInterface.name);
        jsInterfaces.add(jsInterface);
    }

    public void loadUrl(String pageUrl){
        // webView is only set in setupViews, so this must not be called before the views are set
        // up.
        webView.loadUrl(pageUrl);
        // The requested page URL is kept so a retry reloads the same page; javascript: calls run
        // in the current page and leave it unchanged.
        if (pageUrl != null && !pageUrl.startsWith("javascript:")) {
            url = pageUrl;
        }
    }

    public String getUrl(){
        return url;
    }

    // Reads the asset as UTF-8 text and loads it with no base URL; the url field is left
    // unchanged, so a retry reloads the previous page.
    public void loadAssetPage(String path){
        try {
            InputStream ins = activity.getAssets().open(path );
            // Both IO and other failures are printed and ignored, so nothing is loaded and the
            // current page stays.
            if (ins != null) {
                String content = BabyUtils.readStreamAsString(ins, "utf-8");
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void logDebug(String msg){
        if(logEnabled){
            Logger.debug(TAG, msg);
        }
    }

    // onLoadStart is called before loads started by the fragment, and onTitleChanged is called
    // with each non-empty title the page reports.
    public interface TitleListener{
        void onTitleChanged(String title, String url);
        void onLoadStart();
    }

    // Gets every navigation whose URL contains one of the added intercept substrings.
    public interface UrlInterceptor{
        void onUrlIntercepted(String url);
    }

    // Called after each page finishes, after the progress bar is hidden and the title is reported.
    public interface PageFinishedListener{
        void onPageFinished2(WebView view, String url);
    }

    // Pairs a Java object with the global name under which the page's JavaScript can reach it.
    public static class JsInterface {
        public Object target;
        public String name;

        public JsInterface(Object target, String name){
            this.target = target;
            this.name = name;
        }
    }

    // Works like loadAssetPage but reads from a file path; the text goes to the WebView without a
    // base URL and without updating url.
    public void loadFilePage(String path) {
        try {
            File ins = new File(path);
            if (ins != null) {
                String content = BabyUtils.readStreamAsString(new FileInputStream(ins), "UTF-8");
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Moves the WebView back one entry in its own history; the url field is not updated here.
    public void goBack() {
        webView.goBack();
    }
    // Lets a caller check whether the WebView has an earlier page before calling goBack.
    public boolean canGoBack() { return webView.canGoBack();}
}
