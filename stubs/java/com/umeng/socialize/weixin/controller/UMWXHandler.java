// Stand-in for the Umeng share SDK's WeChat handler (UMWXHandler).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** setToCircle */
    public void d(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
