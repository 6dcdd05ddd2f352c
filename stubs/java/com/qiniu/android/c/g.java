// Stand-in for the Qiniu upload SDK's UrlSafeBase64 (shrunk name g): a(bytes) = encodeToString.
package com.qiniu.android.c;

import android.util.Base64;

public class g {

    public static String a(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
