/*
 * Account lifecycle helpers run the app-wide steps for login, profile completion and two kinds of
 * logout. All three lifecycle methods call PushManager.registerAliasAndTags. Login also rebuilds
 * the common request params and starts a full DataSyncManager sync. Both logouts end with
 * SenBaApplication.onLogout. clearAllUserData also revokes the saved social-login authorisation
 * and empties the local tables. logoutPreserveData keeps local tables and syncs the diary first.
 */
package com.android.senba.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.senba.SenBaApplication;
import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.database.helper.BabyTimeModelDaoHelper;
import com.android.senba.database.helper.ImMessageDaoHelper;
import com.android.senba.database.helper.MessageModelDaoHelper;
import com.android.senba.database.helper.MessageSessionModelDaoHelper;
import com.android.senba.model.UserInfoModel;
import com.android.senba.push.PushManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class AccountUtils {

    /**
     * True only when the stored user's third-party flag is exactly 1. Any other value counts as a
     * normal login.
     */
    public static boolean isThirdPartyLogin(Context mContext) {
        UserInfoModel user = AppPreferences.getUserInfo(mContext);
        return user.getIsThirdPartyLogin() == 1;
    }

    /**
     * After the uid is stored: requests carry it, push is bound to it and the user's data is
     * fetched.
     */
    public static void onLogin(Context mContext) {
        SenBaApplication.getInstance().buildCommonParams(mContext);
        PushManager.getInstance(mContext).registerAliasAndTags();
        DataSyncManager.getInstance().syncAllData(mContext);
    }

    /**
     * The complete-info screen opens the target class when the profile is saved.
     */
    public static void navigateToCompleteInfo(Context mContext, Class<?> cls, Bundle bundle) {
        // The target class travels as a Serializable extra under
        // CompleteUserInfoActivity.targetClassExtra, and the bundle travels under "intentData".
        // The receiving screen must read these same keys.
        Intent intent = new Intent();
        intent.setClass(mContext, CompleteUserInfoActivity.class);
        intent.putExtra(CompleteUserInfoActivity.targetClassExtra, cls);
        intent.putExtra("intentData", bundle);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity.
        mContext.startActivity(intent);
    }



    /**
     * Full logout runs in this order: stored user info and third-party authorisation first, then
     * the diary and baby-time tables, then the session, IM and message tables.
     * SenBaApplication.onLogout runs last, after local data is gone.
     */
    public static void clearAllUserData(Context mContext) {
        AppPreferences.clearUserInfo(mContext);
        // Revokes the authorisation for the saved platform. It does nothing when no platform is
        // saved.
        logoutThirdParty(mContext);
        BabyDiaryDataDaoHelper.newInstance(mContext).deleteAll();
        BabyTimeModelDaoHelper.newInstance(mContext).deleteAll();
        LifecycleDispatcher.getInstance().notifyStart();

        // Runs after clearUserInfo, so the same call onLogin uses for push now runs with no stored
        // user info.
        PushManager.getInstance(mContext).registerAliasAndTags();
        MessageSessionModelDaoHelper.newInstance(mContext).deleteAll();
        ImMessageDaoHelper.newInstance(mContext).deleteAll();
        MessageModelDaoHelper.newInstance(mContext).deleteAll();

        SenBaApplication.getInstance().onLogout(mContext);
    }

    /**
     * Logout that keeps local tables. LOCAL diary records are uploaded and server data downloaded
     * before the session ends, and no third-party authorisation is revoked.
     */
    public static void logoutPreserveData(Context mContext) {
        DataSyncManager.getInstance().syncBabyDiary(mContext);
        PushManager.getInstance(mContext).registerAliasAndTags();
        LifecycleDispatcher.getInstance().notifyStop();
        SenBaApplication.getInstance().onLogout(mContext);
    }

    @SuppressWarnings("static-access")
    private static void logoutThirdParty(Context mContext) {
        // The saved platform string is compared with the name() of QQ, SINA and WEIXIN to pick the
        // SHARE_MEDIA to revoke.
        String platform = AppPreferences.getPlatform(mContext);
        SHARE_MEDIA share_media = null;
        if (!TextUtils.isEmpty(platform)) {
            if (platform.equals(SHARE_MEDIA.QQ.name())) {
                share_media = SHARE_MEDIA.QQ;
            } else if (platform.equals(SHARE_MEDIA.SINA.name())) {
                share_media = SHARE_MEDIA.SINA;
            } else if (platform.equals(SHARE_MEDIA.WEIXIN.name())) {
                share_media = SHARE_MEDIA.WEIXIN;;
            }
            // Revocation goes through the "com.umeng.login" social service. Both callbacks are
            // empty, so the outcome is ignored.
            UMServiceFactory.getUMSocialService("com.umeng.login").deleteOauth(mContext, share_media, new SocializeListeners.SocializeClientListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {

                }
            });
        }
    }
}
