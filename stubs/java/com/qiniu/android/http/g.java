// Stand-in for the Qiniu upload SDK's ResponseInfo (shrunk name g): d() = isOK, l = reqId, n = xvia.
package com.qiniu.android.http;

public class g {

    public final int statusCode;
    public final String l;
    public final String n;
    public final String error;

    public g(int statusCode, String reqId, String xvia, String error) {
        this.statusCode = statusCode;
        this.l = reqId;
        this.n = xvia;
        this.error = error;
    }

    public boolean d() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", reqId:" + l + ", xvia:" + n + ", error:" + error + "}";
    }
}
