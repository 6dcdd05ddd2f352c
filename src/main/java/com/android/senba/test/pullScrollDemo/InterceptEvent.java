/*
 * Event carrying one boolean flag, posted through EventBus by the activity.
 */
package com.android.senba.test.pullScrollDemo;

public class InterceptEvent {

    public InterceptEvent(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean intercept;
}
