// Stand-in for the Umeng share SDK's QQ sign-in handler (UMQQSsoHandler, under its shrunk name).
package com.umeng.socialize.sso;

import android.app.Activity;

public class d_2 extends UMSsoHandler {

    public d_2(Activity activity, String appId, String appKey) {
    }

    /** setTargetUrl */
    public void d(String url) {
    }
}
