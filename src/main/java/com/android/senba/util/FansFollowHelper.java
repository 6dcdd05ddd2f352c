/*
 * Changes whether the current user follows another user and reports the result to a
 * FollowCallback. A follow request goes straight to the REST interface with this object as its
 * result callback. An unfollow opens UnFollowUserActivity and waits for a CodeMessageHolder on the
 * EventBus, registering just before and unregistering when the event arrives. followType and
 * userId are stored on each call and read by whichever callback answers, and the listener's type
 * codes are the reverse of followType: 1 for follow, 0 for unfollow.
 */
package com.android.senba.util;

import android.content.Context;

import com.android.senba.R;
import com.android.senba.SenBaApplication;
import com.android.senba.activity.group.UnFollowUserActivity;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.event.CodeMessageHolder;
import com.android.senba.restful.FansClubUsersRestful;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;

import de.greenrobot.event.EventBus;

/**
 * 关注/取消关注
 */
public class FansFollowHelper implements RestfulResultCallback {

    private FollowCallback listener;
    private Context context;
    private int followType; // 0 关注 1 取消关注
    private String userId = "";

    public FansFollowHelper(Context context, FollowCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Overwrites the shared followType and userId, so if a second call comes before the first
     * answers, the callbacks report the newer id.
     */
    public synchronized void setFollowState(int type, String id) {
        followType = type;
        userId = id;
        if (type == 0) {
            RestApiInterfaceFactory.newInstance()
                    .createApiInterface(FansClubUsersRestful.class)
                    .followFans("follow", id,
                            SenBaApplication.getInstance().getCommonParams(),
                            new NoDataCallBack(this));
        } else {
            // Checked first because EventBus throws when the same object is registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            UnFollowUserActivity.start(context, id);
        }

    }

    /**
     * 关注成功回调
     */
    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData resultData) {
        if (listener != null) {
            // Only follow requests use this callback; unfollow results arrive as an event instead.
            if (followType == 0) {
                listener.onFollowChanged(1, userId);
            }
        }
    }

    /**
     * 关注失败回调
     */
    @Override
    public void onFail(int requestCode, ErrorType errorType, int statusCode,
            String errorMessage) {
        if (listener != null) {
            if (followType == 0) {
                ToastUtils.showToast(context, R.string.fans_info_follow_fail);
                listener.onFollowFailed(1, userId);
            }
        }
    }

    @Override
    public void onEmpty(int requestCode) {

    }

    /**
     * 取消关注的回调
     * 
     * @param event
     */
    public void onEventMainThread(CodeMessageHolder event) {
        if (listener != null) {
            // Code 1 means the unfollow succeeded; any other code is treated as failure.
            if (event.getCode() == 1) {
                listener.onFollowChanged(0, userId);
            } else {
                ToastUtils.showToast(context, R.string.fans_info_unfollow_fail);
                listener.onFollowFailed(0, userId);
            }
            // Unregistering here ends the wait, so the next unfollow registers again.
            EventBus.getDefault().unregister(this);
        }
    }

    public interface FollowCallback {
        // type 1 关注 0 取消关注
        void onFollowChanged(int type, String userId);

        void onFollowFailed(int type, String userId);
    }

}
