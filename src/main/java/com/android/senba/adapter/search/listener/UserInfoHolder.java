/*
 * Reuses the parent holder's row for user info. After the parent binds it, this holder clears the
 * avatar's click listener, so tapping the avatar does nothing.
 */
package com.android.senba.adapter.search.listener;

import android.view.ViewGroup;

import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.util.FansFollowHelper;

public class UserInfoHolder extends GroupManagerHolder {
    public UserInfoHolder(ViewGroup parent, FansFollowHelper helper) {
        super(parent, helper);
    }

    @Override
    public void bind(UserInfoResultData data) {
        super.bind(data);
        avatarView.setOnClickListener(null);
    }
}
