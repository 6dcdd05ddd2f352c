/*
 * Carries a fans group and an action string; the class offers FOLLOW and UN_FOLLOW for that
 * action, but nothing checks the value.
 */
package com.android.senba.event;

import com.android.senba.model.FansGroupModel;

/**
 * 关注/取消关注事件
 */
public class FansFollowHolder {

    public static final String FOLLOW="follow";

    public static final String UN_FOLLOW="unFollow";

    public FansGroupModel fansGroup;

    public String action;

    public FansFollowHolder(FansGroupModel fansGroup, String action) {
        this.fansGroup = fansGroup;
        this.action = action;
    }
}
