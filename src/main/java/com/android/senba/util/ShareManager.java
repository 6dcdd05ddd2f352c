/*
 * Sets up sharing through the Umeng UMSocialService to WeChat, WeChat Moments, QQ, QZone and Sina
 * Weibo for one activity. The constructor gets the service and registers the platform handlers. A
 * share method builds one content object per platform from the same title, text, link and image,
 * and an openShareBoard method passes the five platforms to the service, then hands it the
 * activity. The activity's onActivityResult must be forwarded here so a UMSsoHandler found for the
 * request code receives the result.
 */
package com.android.senba.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.senba.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享管理模块
 *
 */
public class ShareManager {

    /**
     * Held for the manager's lifetime; used to build every platform handler and as the context for
     * share images.
     */
    private Activity activity;
    private final UMSocialService shareService;

    public ShareManager(Activity activity) {
        this.activity = activity;
        //配置分享
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // initPlatforms uses shareService, so it must run after the assignment above.
        initPlatforms();
    }

    private void initPlatforms() {

        //for sina sso
        SinaSsoHandler ssoHandler = new SinaSsoHandler();
        shareService.c().a(ssoHandler);
        //配置qq
        configureQq(activity);
        //配置wechat
        configureWeixin(activity);
    }

    /**
     * Builds two handlers from the same QQ ID and key, one of type d_2 and one of type b_2,
     * calling i() on each after its setter.
     */
    private void configureQq(Activity activity) {
        //qq
        com.umeng.socialize.sso.d_2 qqSsoHandler = new com.umeng.socialize.sso.d_2(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.d("");
        qqSsoHandler.i();

        com.umeng.socialize.sso.b_2 qqAppHandler = new com.umeng.socialize.sso.b_2(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqAppHandler.c(false);
        qqAppHandler.i();
    }

    private void configureWeixin(Activity activity) {

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity,
                "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.i();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.d(true);
        wxCircleHandler.i();
    }


    /**
     * 打开分享功能面板
     */
    public void openShareBoard() {
        // Platforms are passed in this order: WeChat, Moments, QQ, QZone, Sina.
        // openShareBoardWithListener repeats the same list and differs only in passing a
        // SnsPostListener instead of false.
        shareService.c()
                .a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        shareService.a(activity, false);
    }

    public void openShareBoardWithListener(SocializeListeners.SnsPostListener listener) {
        shareService.c()
                .a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        shareService.a(activity, listener);
    }

    /**
     * @param content 为分享内容
     * @param url     为分享Url
     */
    public void shareImageResource(String content, String title, String url, int resourceId) {
        // Resource-id image; shareImageUrl and shareText differ only in how the UMImage is made
        // before the shared step.
        UMImage image = new UMImage(activity, resourceId);
        shareToAllPlatforms(content, title, url, image);
    }

    public void shareImageUrl(String content, String title, String url, String imageUrl) {
        UMImage image;
        // Null or empty imageUrl falls back to the bundled icon_share drawable, the same image
        // shareText always uses.
        if (TextUtils.isEmpty(imageUrl)) {
            image = new UMImage(activity, R.drawable.icon_share);
        } else {
            image = new UMImage(activity, imageUrl);
        }
        shareToAllPlatforms(content, title, url, image);
    }

    public void shareText(String content, String title, String url) {
        UMImage image = new UMImage(activity, R.drawable.icon_share);
        shareToAllPlatforms(content, title, url, image);
    }

    /**
     * @param content 为分享内容
     * @param title   为分享Url的标题
     * @param url     为分享Url的 Url
     *                分享全平台
     */
    private void shareToAllPlatforms(String content, String title, String url,
                                     UMImage image) {
        // A new b_2 handler is built on every share, with a different ID and key pair from the one
        // in configureQq.
        com.umeng.socialize.sso.b_2 qqHandler = new com.umeng.socialize.sso.b_2(activity, "YOUR_QQ_SHARE_APP_ID",
                "YOUR_QQ_SHARE_APP_KEY");
        qqHandler.i();

        // Every content object below gets the same title, text, link and image; only the setter
        // order differs.
        shareService.a(title);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.d(title);
        weixinContent.a(content);
        weixinContent.b(url);
        weixinContent.a((UMediaObject) image);
        shareService.a(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d(title);
        circleMedia.a(content);
        circleMedia.a((UMediaObject) image);
        circleMedia.b(url);
        shareService.a(circleMedia);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.d(title);
        qZoneShareContent.b(url);
        qZoneShareContent.a(content);
        qZoneShareContent.a((UMediaObject) image);
        shareService.a(qZoneShareContent);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.d(title);
        qqShareContent.a(content);
        qqShareContent.a((UMediaObject) image);
        qqShareContent.b(url);
        shareService.a(qqShareContent);

        SinaShareContent sina = new SinaShareContent();
        sina.d(title);
        sina.a(image);
        sina.b(url);
        sina.a(content);
        // Second d call on the Sina object passes title and url joined with no separator, e.g.
        // title "Day 3" and url "u" give "Day 3u".
        sina.d(title + url);
        shareService.a(sina);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Looks up a handler by requestCode; a code with no handler is ignored, so other results
        // the activity forwards do nothing here.
        UMSsoHandler ssoHandler = shareService.c().a(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, intent);
        }
    }
}
