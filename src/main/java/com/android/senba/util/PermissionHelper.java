/*
 * Runtime-permission flow for an Activity, split between two calls. requestPermissions asks the
 * system only for permissions not yet granted and remembers the request code. The activity must
 * forward its onRequestPermissionsResult here. That method reports any denied permissions to
 * onPermissionsDenied, or calls onPermissionsGranted when none were denied.
 */
package com.android.senba.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for applying for runtime permission.
 */
public abstract class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * Request code of the last requestPermissions call, -1 before the first one. Results with any
     * other code are ignored.
     */
    private int pendingRequestCode = -1;

    /**
     * Called when some of the requested permissions are denied.
     *
     * @param context     Activity/Fragment instance
     * @param permissions the denied permissions
     * @param requestCode requestCode
     */
    public abstract void onPermissionsDenied(Activity context, String[] permissions, int requestCode);

    /**
     * Called when all of the requested permissions are granted.
     */
    public abstract void onPermissionsGranted();

    /**
     * When every permission is already held, nothing is requested and neither callback runs. An
     * empty array also only logs and leaves the stored request code unchanged.
     */
    public final void requestPermissions(@NonNull Activity mContext, @NonNull String[] permissions, int requestCode) {
        if (permissions.length > 0) {
            pendingRequestCode = requestCode;
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                String[] deniedPermissionArrays = new String[deniedPermissions.size()];
                deniedPermissions.toArray(deniedPermissionArrays);
                mContext.requestPermissions(deniedPermissionArrays, requestCode);
            } else {
                Log.d(TAG, "Need not to apply for All Permissions");
            }
        } else {
            Log.d(TAG, "Permissions length must > 0!!");
        }
    }

    public final void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == pendingRequestCode) {
            List<String> deniedPermissions = new ArrayList<>();
            // grantResults[i] belongs to permissions[i]. An empty grantResults, as after an
            // interrupted request, calls neither callback.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                String[] deniedPermissionArrays = new String[deniedPermissions.size()];
                deniedPermissions.toArray(deniedPermissionArrays);
                onPermissionsDenied(context, deniedPermissionArrays, requestCode);
            } else if (grantResults.length > 0) {
                onPermissionsGranted();
            }
        }
    }

}
