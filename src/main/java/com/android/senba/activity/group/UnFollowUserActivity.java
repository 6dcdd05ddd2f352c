/*
 * Shows an animated confirm sheet for unfollowing one user and reports the outcome through the
 * event bus. initContent slides the panel in, and cancelUnfollow sends an unFollow request for the
 * user id taken from the launch intent. The request callbacks post a CodeMessageHolder carrying 1
 * on success or 0 on failure, together with that user id, and then play the exit animation. Cancel
 * and the back key play the same exit animation without posting anything, so subscribers only hear
 * about requests that completed.
 */
package com.android.senba.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.event.CodeMessageHolder;
import com.android.senba.restful.FansClubUsersRestful;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;

import de.greenrobot.event.EventBus;

public class UnFollowUserActivity extends BaseActivity {
    /**
     * Opens the sheet for one user; initContent reads the id back under the same "userID" key.
     */
    public static void start(Context context, String userID) {
        Intent intent = new Intent(context, UnFollowUserActivity.class);
        intent.putExtra("userID", userID);
        context.startActivity(intent);
    }

    private LinearLayout mainLayout;
    private String userId = "";
    /**
     * Static, so a single handler is shared by every instance of this screen.
     */
    private static Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unfollow_user;
    }

    @Override
    protected void initContent() {
        setContentBackground(getResources().getColor(R.color.edit_base_wheel_bg));
        userId = getIntent().getStringExtra("userID");
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_menu_entry);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        mainLayout.startAnimation(animation);
    }

    public void cancelUnfollow(View view) {
        createApi(FansClubUsersRestful.class).followFans("unFollow", userId,
                getRequestParams(), new NoDataCallBack<>(this));

    }

    @Override
    public void onSuccess(int requestCode, BaseRestfulResultData data) {
        // Result code 1 tells event subscribers that the unfollow went through; onFail sends 0
        // instead.
        finishWithResult(1);
    }

    private void finishWithResult(int result) {
        EventBus.getDefault().post(new CodeMessageHolder(result, userId));
        onBack();
    }

    @Override
    public void onFail(int requestCode, RestfulResultCallback.ErrorType errorType, int code, String message) {
        finishWithResult(0);
    }

    public void onCancel(View view) {
        onBack();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * finish is held back until the exit animation ends, then posted to the handler.
     * overridePendingTransition(0, 0) removes the window transition, so only the panel's own
     * slide-out is seen.
     */
    @Override
    protected void onBack() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_menu_exit);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainLayout.startAnimation(animation);
    }

}
