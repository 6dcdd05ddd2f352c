// Stand-in for the Qiniu upload SDK's UpCompletionHandler (shrunk name g): a(key, info, response) = complete.
package com.qiniu.android.b;

import org.json.JSONObject;

public interface g {
    void a(String key, com.qiniu.android.http.g info, JSONObject response);
}
