// Stand-in for a shrunk logging library (com.a.a.c_2): b(String) hands the message to android.util.Log.
package com.a.a;

import android.util.Log;

public class c_2 {
    public static void b(String message) {
        Log.d("App", String.valueOf(message));
    }
}
