// Stand-in for the Qiniu upload SDK's UploadOptions (shrunk name k): only the mime type and the progress handler are used.
package com.qiniu.android.b;

import java.util.Map;

public class k {

    final String mimeType;
    final h progressHandler;

    /** (params, mimeType, checkCrc, progressHandler, cancellationSignal) */
    public k(Map<String, String> params, String mimeType, boolean checkCrc, h progressHandler, Object cancellationSignal) {
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
    }
}
