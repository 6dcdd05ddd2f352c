/*
 * Holds the custom permission name for push messages as a constant.
 */
package com.android.senba;

public final class Permissions {
    public static final class PushPermissions {
        public static final String JPUSH_MESSAGE = "com.android.senba.permission.JPUSH_MESSAGE";
    }
}
