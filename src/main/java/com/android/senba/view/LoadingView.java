/*
 * Shows one of three states over its area: a loading animation with a fixed loading text, a tip
 * made of an optional image and a message, or nothing. showLoading, the three tip methods and
 * hideLoading each set the shared loading flag and the visibility of the whole view, so the last
 * call made decides what is seen. The loading flag gates the click listener installed in the
 * constructor, which hands taps to the reload delegate only while a tip is shown.
 */
package com.android.senba.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Covers a page while it loads, and shows an error or empty message with an optional image after.
 * A tap on a message asks the reload delegate, when there is one, to load again.
 */
public class LoadingView extends FrameLayout {
    private LoadingAnimImageView loadingAnim;
    private ImageView tipImage;
    private TextView tipText;
    private boolean loading;
    private ReloadDataDelegate reloadDataDelegate;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // The animation is 40 dp square; at a density of 3 that is 120 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        loadingAnim = new LoadingAnimImageView(context);
        box.addView(loadingAnim, new LinearLayout.LayoutParams(size, size));
        tipImage = new ImageView(context);
        box.addView(tipImage);
        tipText = new TextView(context);
        tipText.setGravity(Gravity.CENTER);
        box.addView(tipText);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener is on the whole view, so a tap anywhere over the covered page counts, not
        // only on the message text.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while loading are ignored, and with no delegate set a tap does nothing.
                if (!loading && reloadDataDelegate != null) {
                    reloadDataDelegate.onLoadingRetry();
                }
            }
        });
    }

    public void showLoading() {
        loading = true;
        setVisibility(VISIBLE);
        loadingAnim.setVisibility(VISIBLE);
        // An image left by an earlier tip is hidden, while the same text view is reused for the
        // loading text.
        tipImage.setVisibility(GONE);
        tipText.setText("加载中…");
    }

    public void hideLoading() {
        loading = false;
        setVisibility(GONE);
    }

    /** A resId of 0 or less shows no image; the message is shown as given, an empty one as none. */
    public void showError(String message, int resId) {
        // The empty default means a null or empty message leaves the text blank, unlike the retry
        // and empty variants, which fall back to a fixed text.
        showTip(message, resId, "");
    }

    public void showRetry(String message, int resId) {
        showTip(message, resId, "加载失败，点击重试");
    }

    public void showEmpty(String message, int resId) {
        showTip(message, resId, "暂无内容");
    }

    private void showTip(String message, int resId, String defaultMessage) {
        loading = false;
        setVisibility(VISIBLE);
        loadingAnim.setVisibility(GONE);
        // Only positive ids are treated as drawables, so 0 means no image.
        if (resId > 0) {
            tipImage.setImageResource(resId);
            tipImage.setVisibility(VISIBLE);
        } else {
            tipImage.setVisibility(GONE);
        }
        // TextUtils.isEmpty is true for null and for "", so either falls back to the default; a
        // message of only spaces is shown as given.
        tipText.setText(TextUtils.isEmpty(message) ? defaultMessage : message);
    }

    public void setBG(int color) {
        setBackgroundColor(color);
    }

    /** resId is a color resource. */
    public void setTipTextColor(int resId) {
        tipText.setTextColor(getResources().getColor(resId));
    }

    public ReloadDataDelegate getReloadDataDelegate() {
        return reloadDataDelegate;
    }

    public void setReloadDataDelegate(ReloadDataDelegate reloadDataDelegate) {
        this.reloadDataDelegate = reloadDataDelegate;
    }

    public interface ReloadDataDelegate {
        void onLoadingRetry();
    }
}
