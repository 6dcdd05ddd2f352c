// Stand-in for the XG push SDK's XGIOperateCallback.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errorCode, String message);
}
