// Stand-in for support-v4's android.support.v4.content.ContextCompat (newer than the served r7).
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission is passed on here; the library throws IllegalArgumentException.
        return context.checkSelfPermission(permission);
    }
}
