/*
 * Text prompt dialog whose title, content and buttons all start hidden. Each setter fills in one
 * part, makes it visible and returns the dialog for chaining. Both buttons dismiss the dialog by
 * default. A listener given to setPositiveButton or setNegativeButton replaces that default rather
 * than adding to it, so such a listener must dismiss the dialog itself if it should close.
 */
package com.android.senba.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;

/**
 * 提示文本的对话框
 */
public class PromptDialog extends Dialog {
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView contentView;
    private Button positiveButton;
    private Button negativeButton;

    public PromptDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        initViews(context);
    }

    private void initViews(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);

        titleLayout = (RelativeLayout) findViewById(R.id.layout_text_dialog_title);
        titleView = (TextView) findViewById(R.id.tv_text_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_text_dialog_content);
        positiveButton = (Button) findViewById(R.id.btn_sure);
        negativeButton = (Button) findViewById(R.id.btn_cancel);
        // Hiding everything first means the dialog shows only the parts a caller sets.
        titleLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        positiveButton.setOnClickListener(new DismissClickListener());
        negativeButton.setOnClickListener(new DismissClickListener());

    }

    public PromptDialog setTitleText(String title) {
        // A null or empty title is ignored and the title bar stays hidden; the resource-id
        // overload has no such check.
        if (title == null || "".equals(title))
            return this;
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public PromptDialog setTitleText(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public PromptDialog setContentText(String content) {
        // Null or empty content is ignored and the content view stays hidden.
        if (content == null || "".equals(content))
            return this;
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
        return this;
    }

    public PromptDialog setContentColor(int colorId) {
        // Takes a colour resource id, resolved through the context resources, not a colour value.
        contentView.setTextColor(getContext().getResources().getColor(colorId));
        return this;
    }

    public PromptDialog setContentText(int contentId) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(contentId);
        return this;
    }

    public PromptDialog setPositiveButton(String confirmText, View.OnClickListener listener) {
        // Empty text keeps the label from the layout, and a null listener keeps the dismiss
        // listener. The button is shown in every case.
        if (!TextUtils.isEmpty(confirmText)) {
            positiveButton.setText(confirmText);
        }
        if (listener != null) {
            positiveButton.setOnClickListener(listener);
        }
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public PromptDialog setNegativeButton(String cancelText, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(cancelText)) {
            negativeButton.setText(cancelText);
        }
        if (listener != null) {
            negativeButton.setOnClickListener(listener);
        }
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public PromptDialog setPositiveButton(int confirmTextId, View.OnClickListener listener) {
        // Resolves the string resource and delegates, so the same rules for empty text and null
        // listeners apply.
        setPositiveButton(getContext().getResources().getString(confirmTextId), listener);
        return this;
    }

    public PromptDialog setNegativeButton(int cancelTextId, View.OnClickListener listener) {
        setNegativeButton(getContext().getResources().getString(cancelTextId), listener);
        return this;
    }

    /**
     * Default click handler that only closes the dialog.
     */
    private class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
}
