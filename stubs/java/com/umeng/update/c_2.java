// Stand-in for the Umeng update SDK's update check (UmengUpdateAgent.update, called under its shrunk name): never finds an update.
package com.umeng.update;

import android.content.Context;

public class c_2 {

    public static void c(Context context) {
    }
}
