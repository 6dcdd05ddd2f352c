/*
 * Modal loading dialog with an animation and a message, which touching outside does not dismiss.
 * showLoading shows the dialog and the animation together; hideLoading hides both.
 */
package com.android.senba.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.view.LoadingAnimImageView;

public class LoadingDialog extends Dialog {
    private TextView messageView;
    private LoadingAnimImageView loadingAnim;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        initViews();
    }

    private void initViews() {
        // Window features must be requested before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_custom_animation);
        loadingAnim = (LoadingAnimImageView) findViewById(R.id.view_loadinganim);
        messageView = (TextView) findViewById(R.id.tv_loading);
        // The message is visible by default; hideMessage is the only way to hide it.
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Setters return the dialog, so they can be chained before showLoading.
     */
    public LoadingDialog setMessage(String msg) {
        messageView.setText(msg);
        return this;
    }

    public LoadingDialog setMessage(int msgResourceId) {
        messageView.setText(msgResourceId);
        return this;
    }

    public LoadingDialog showLoading() {
        show();
        loadingAnim.setVisibility(View.VISIBLE);
        return this;
    }

    public LoadingDialog hideLoading() {
        loadingAnim.setVisibility(View.GONE);
        dismiss();
        return this;
    }

    public LoadingDialog hideMessage() {
        messageView.setVisibility(View.GONE);
        return this;
    }
}
