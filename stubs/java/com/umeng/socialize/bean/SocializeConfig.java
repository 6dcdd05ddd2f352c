// Stand-in for the Umeng share SDK's SocializeConfig (UMSocialService.getConfig(), members under shrunk names).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** setSsoHandler */
    public void a(UMSsoHandler handler) {
    }

    /** setPlatforms: the order shown on the share board */
    public void a(SHARE_MEDIA... platforms) {
    }

    /** getSsoHandler(requestCode): none, as no platform sign-in page is ever started here */
    public UMSsoHandler a(int requestCode) {
        return null;
    }
}
