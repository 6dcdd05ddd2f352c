/*
 * Static helpers for the session lifecycle. They open the login or profile-completion screen with
 * the target screen and a Bundle passed as Intent extras, wipe local state on logout, and start
 * data sync and push registration after login. clearData empties the preferences and both diary
 * tables before it notifies listeners, so observers only ever see the cleared state.
 */
package com.android.senba.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.senba.activity.usercenter.CompleteUserInfoActivity;
import com.android.senba.activity.usercenter.Login2Activity;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.database.helper.BabyTimeModelDaoHelper;
import com.android.senba.push.XGNotifyUtils;
import com.android.senba.util.DataSyncManager;

public class LoginOrLoginoutUtils {
    public static void gotoLogin(Context context, Class toClass,
                                 boolean isNeedUserInfo, Bundle data) {
        // The keys "toClass", "isNeedUserInfo" and "intentData" must match what the receiving
        // screen reads. toClass travels as a Serializable extra, and a null data Bundle is stored
        // as a null extra.
        Intent intent = new Intent();
        intent.setClass(context, Login2Activity.class);
        // 跳转需要到的页面
        intent.putExtra("toClass", toClass);
        // 是否需要用户基本信息
        intent.putExtra("isNeedUserInfo", isNeedUserInfo);
        // 附带的数据信息
        intent.putExtra("intentData", data);
        context.startActivity(intent);
    }

    /**
     * 跳入到基本信息完善页面
     *
     * @param context
     * @param toClass
     * @param data
     */
    public static void gotoUserInfoComplete(Context context, Class toClass,
                                            Bundle data) {
        Intent intent = new Intent();
        intent.setClass(context, CompleteUserInfoActivity.class);
        // The completion screen opens toClass when it is done.
        intent.putExtra(CompleteUserInfoActivity.targetClassExtra, toClass);
        intent.putExtra("intentData", data);
        context.startActivity(intent);
    }

    // 清空本地缓存数据，宝宝时光（包括时间轴），数据库
    public static void clearData(Context context) {
        // Clearing every preference also removes the uid and resets every guide flag, because
        // isNeedGuide reads true when a key is absent.
        Prefs.clearPrefsData(context); // 清空本地缓存数据
        // 清空数据库：日记记录和时间轴
        BabyDiaryDataDaoHelper.newInstance(context).deleteAll();
        BabyTimeModelDaoHelper.newInstance(context).deleteAll();
        // 通知宝宝时光主页宝宝的选项改变了
        BabyDairyOptionChangeObserver.newInstance().notifyDBChange();
        // 通知主界面退出登录了
        UserLoginOutObserver.newInstance().notifyUserLoginOut();
    }

    // 登录后初始化数据 拉取网络数据
    public static void LoginInitData(Context context) {
        DataSyncManager.getInstance().syncAllData(context);
        XGNotifyUtils.newInstance(context).registerPush();
    }
}
