// Stand-in for the Umeng share and sign-in service (UMSocialService, members under shrunk names).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

// No platform can be reached, so the share board only says so and every sign-in ends in an error. Only a test
// may change that, by setting accountForTest: sign-in then completes with that account.
public class UMSocialService {

    /** For tests only: the authorization values (openid, access_token, uid) that sign-in completes with; null: an error. */
    public static Bundle accountForTest;

    private final SocializeConfig config = new SocializeConfig();

    /** getConfig */
    public SocializeConfig c() {
        return config;
    }

    /** setShareContent */
    public void a(String content) {
    }

    /** setShareMedia */
    public void a(UMediaObject media) {
    }

    /** openShare */
    public void a(Activity activity, boolean forceSso) {
        Toast.makeText(activity, "分享暂不可用", Toast.LENGTH_SHORT).show();
    }

    /** openShare with a listener */
    public void a(Activity activity, SocializeListeners.SnsPostListener listener) {
        a(activity, false);
    }

    /** doOauthVerify */
    public void a(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.a(platform);
        if (accountForTest != null) {
            listener.a(accountForTest, platform);
        } else {
            listener.a(new SocializeException("第三方登录暂不可用"), platform);
        }
    }

    /** getPlatformInfo */
    public void a(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.a();
        listener.a(-1, null);
    }

    /** Nothing is ever authorized here, so there is nothing to delete. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(200, null);
    }
}
