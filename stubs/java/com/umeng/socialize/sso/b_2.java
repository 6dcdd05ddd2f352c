// Stand-in for the Umeng share SDK's QZone handler (QZoneSsoHandler, under its shrunk name).
package com.umeng.socialize.sso;

import android.app.Activity;

public class b_2 extends UMSsoHandler {

    public b_2(Activity activity, String appId, String appKey) {
    }

    /** the second QQ handler's flag */
    public void c(boolean enabled) {
    }
}
