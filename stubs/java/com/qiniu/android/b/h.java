// Stand-in for the Qiniu upload SDK's UpProgressHandler (shrunk name h): a(key, percent) = progress, percent from 0 to 1.
package com.qiniu.android.b;

public interface h {
    void a(String key, double percent);
}
