/*
 * Footer view for a list that shows one of three states: a loading message with an animation, an
 * error that can be tapped to retry, or a plain message. showError puts a click handler on the
 * whole footer. The loading flag lets one tap call the retry listener exactly once, and further
 * taps do nothing until the next showError clears the flag. showMessage removes the handler, so a
 * final message cannot be clicked.
 */
package com.android.senba.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.senba.R;

public class LoadMoreFooter {
    private View rootView;
    TextView messageView;
    private LoadingAnimImageView loadingAnim;
    private Context context;
    private OnRetryListener retryListener;
    /**
     * Starts true, so a tap only triggers onRetry after showError has set it to false.
     */
    private boolean loading = true;

    public LoadMoreFooter(Context context){
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.refresh_list_loading_view,null);
        messageView = (TextView) rootView.findViewById(R.id.pull_to_refresh_text);
        loadingAnim = (LoadingAnimImageView) rootView.findViewById(R.id.view_loading_anim);
        // The animation starts hidden; only showLoading and a retry tap make it visible.
        loadingAnim.setVisibility(View.GONE);

        messageView.setText(context.getString(R.string.ptr1_loading_wait));
    }

    public View getView(){
        return rootView;
    }

    public void showLoading(){

        messageView.setText(context.getString(R.string.ptr1_loading_wait));
        loadingAnim.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
    }

    public void showError(String errMsg){
        loading = false;
        if(TextUtils.isEmpty(errMsg)){
            errMsg = context.getString(R.string.ptrl_refresh_fail);
        }
        messageView.setText(errMsg);
        loadingAnim.setVisibility(View.GONE);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap switches the footer back to the loading look, even when no retry
                // listener is set or a retry is already running.
                resetToLoading();
                if(retryListener != null && !loading) {
                    loading = true;
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    private void resetToLoading() {
        messageView.setText(context.getString(R.string.ptr1_loading_wait));
        loadingAnim.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        loadingAnim.setVisibility(View.GONE);
        rootView.setOnClickListener(null);
    }

    public static interface OnRetryListener {
        void onRetry();
    }
}
