/*
 * Modal progress dialog with a custom title, a bar, a percentage text and an optional action
 * button, which stays hidden until a listener is given.
 */
package com.android.senba.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.senba.R;

public class ProgressDialog2 extends Dialog {
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView percentText;
    private Button actionButton;

    public ProgressDialog2(Context context) {
        super(context, R.style.custom_dialog_theme);
        initViews(context);
    }

    private void initViews(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);
        titleView = (TextView) findViewById(R.id.custom_progress_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.custom_progress_bar);
        percentText = (TextView) findViewById(R.id.custom_progress_tv);
        actionButton = (Button) findViewById(R.id.custom_progress_btn);
        actionButton.setVisibility(View.GONE);

        progressBar.setProgress(0);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The window has no title feature, so both setTitle overloads write into the layout's own
     * title view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Shows the raw value with a percent sign, so 42 shows 42%. Callers pass values on the
        // same scale as the bar.
        percentText.setText(progress + "%");
    }

    public void setActionListener(View.OnClickListener listener) {
        // Calling this reveals the button. Only the listener decides whether the dialog closes.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(listener);
    }
}
