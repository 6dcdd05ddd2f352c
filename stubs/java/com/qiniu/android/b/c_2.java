// Stand-in for the Qiniu upload SDK's KeyGenerator (shrunk name c_2).
package com.qiniu.android.b;

import java.io.File;

// Names a resume record; the stand-in uploads in one request and keeps no record.
public interface c_2 {
    String a(String key, File file);
}
