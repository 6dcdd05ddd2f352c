/*
 * Custom-themed dialog showing a title, a progress bar, a percentage label and an optional cancel
 * button, plus two static helpers that create, configure and show a platform ProgressDialog. init
 * runs in the constructor, so every view lookup is done before any setter can be called.
 */
package com.android.senba.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.senba.R;

public class CustomProgressDialog extends Dialog {

    private TextView mTitleTv;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private Button mCancelBtn;

    public CustomProgressDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        init(context);
    }

    private void init(Context context) {
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);

        mTitleTv = (TextView) findViewById(R.id.custom_progress_title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.custom_progress_bar);
        mProgressTv = (TextView) findViewById(R.id.custom_progress_tv);
        mCancelBtn = (Button) findViewById(R.id.custom_progress_btn);

        mProgressBar.setProgress(0);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the layout's own title view, because the window title bar was removed in
        // init.
        mTitleTv.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleTv.setText(titleId);
    }

    /**
     * Example: 42 sets the bar to 42 and the label to "42%".
     */
    public void setProgress(int percent) {
        mProgressBar.setProgress(percent);
        mProgressTv.setText(percent + "%");
    }

    /**
     * Shows the cancel button and attaches the caller's click handler; nothing here dismisses the
     * dialog.
     */
    public void showCancelButton(View.OnClickListener listener) {
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setOnClickListener(listener);
    }

    /**
     * Shows the dialog at once; the caller keeps the returned dialog in order to dismiss it.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                                              boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showProgress(Context context, int titleRid, int messageRid, boolean indeterminate,
                                              boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Ids of 0 or less count as absent, so that title or message is left unset.
        if (titleRid > 0) {
            dialog.setTitle(titleRid);
        }
        if (messageRid > 0) {
            dialog.setMessage(context.getString(messageRid));
        }
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
