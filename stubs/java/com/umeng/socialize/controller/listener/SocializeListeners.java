// Stand-in for the Umeng share SDK's listener types (SocializeListeners).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    public interface SnsPostListener {
    }

    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }

    /** Sign-in callbacks: a(platform) = onStart, a(error, platform) = onError, a(values, platform) = onComplete. */
    public interface UMAuthListener {
        void a(SHARE_MEDIA platform);

        void a(SocializeException e, SHARE_MEDIA platform);

        void a(Bundle values, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Platform data callbacks: a() = onStart, a(status, info) = onComplete. */
    public interface UMDataListener {
        void a();

        void a(int status, Map<String, Object> info);
    }
}
