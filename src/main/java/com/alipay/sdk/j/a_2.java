/*
 * Controls a progress dialog for one Activity: every show and dismiss request is wrapped in a b_2
 * or c_2 object and posted with runOnUiThread, so callers need not be on the UI thread.
 */
package com.alipay.sdk.j;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class a_2 {

    ProgressDialog b;
    /**
     * 上下文.
     */
    Activity a;

    /**
     * 创建对话框对象.
     * 
     * @param activity
     */
    public a_2(Activity activity) {
        this.a = activity;
    }

    /**
     * False until something stores a dialog in b; after that it reflects that dialog's current
     * showing state.
     */
    public boolean a() {

        if (b != null) {
            return b.isShowing();
        }

        return false;
    }

    /**
     * 显示对话框.
     * 
     */
    public void b() {
        // Shows with an empty message, not cancelable and with no cancel listener.
        a("");
    }

    /**
     * 显示对话框.
     * 
     * @param msg
     */
    public void a(String msg) {
        a(msg, false, null);
    }

    /**
     * 显示对话框.
     * 
     * @param msg
     * @param cancelable
     * @param cancelListener
     */
    public void a(final CharSequence msg, final boolean cancelable,
            final DialogInterface.OnCancelListener cancelListener) {
        b_2 showRunnable = new b_2(this, cancelable, cancelListener,
                msg);
        a.runOnUiThread(showRunnable);
    }

    /**
     * 取消对话框.
     */
    public void c() {

        c_2 dismissRunnable = new c_2(this);
        a.runOnUiThread(dismissRunnable);
    }

}
