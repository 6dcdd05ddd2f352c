/*
 * Wraps a single FansGroupModel so it can be passed as one object; the constructor stores the
 * reference as given.
 */
package com.android.senba.event;

import com.android.senba.model.FansGroupModel;

/**
 * 宝宝组
 */
public class FansGroupHolder {

    private FansGroupModel fansGroup;

    public FansGroupHolder(FansGroupModel fansGroup) {
        this.fansGroup = fansGroup;
    }

    public FansGroupModel getFansGroup() {
        return fansGroup;
    }

    public void setFansGroup(FansGroupModel fansGroup) {
        this.fansGroup = fansGroup;
    }
}
