// Stand-in for the Umeng share SDK's UMSsoHandler (members under shrunk names): no platform sign-in page exists here.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    /** addToSocialSDK */
    public void i() {
    }

    /** authorizeCallBack */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
