/*
 * Base for picker screens. initContent first calls the subclass's onLoadStart to bind its wheel,
 * then wires the cancel, confirm and outside-area clicks and plays the entry animation on the
 * content layout. The wheel reports each selection through onSelected, which stores it and hands
 * it to applyValue. Confirm returns the stored value, or the subclass default when nothing was
 * selected, under the key from onNextClick2 with RESULT_OK. Cancel, an outside tap, the back key
 * and confirm all leave through onBack, which plays the exit animation and finishes only after it
 * ends.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.view.picker.CustomWheelView;

/**
 * 修改滚轮选择的基础界面
 */
public abstract class BaseEditUserWheelActivity extends BaseActivity implements
        View.OnClickListener, CustomWheelView.OnWheelSelectListener {
    /**
     * Shared by all instances; used only to post finish once the exit animation has ended.
     */
    private static Handler handler = new Handler();
    private ImageView btnCancel;
    private ImageView btnSure;
    /** 所选得的值 */
    private String wheelValue;
    /** 播放进入与退出动画的主体布局 */
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        // EditBabyBirthDayActivity and EditBabySexActivity override this with their own layouts.
        return 0;
    }

    @Override
    protected void initContent() {
        // Runs first so the subclass can find its wheel and read its starting value before the
        // shared buttons are bound.
        onLoadStart();
        setContentBackground(getResources().getColor(R.color.edit_base_wheel_bg));
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        btnSure = (ImageView) findViewById(R.id.btn_sure);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_main);
        View otherView = findViewById(R.id.view_other);
        otherView.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_menu_entry);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        contentLayout.startAnimation(animation);
    }

    @Override
    public void onSelected(String s) {
        // Kept so that confirm can return the last value the wheel reported.
        wheelValue = s;
        applyValue(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap outside the picker closes it the same way as cancel, without setting a result.
            case R.id.view_other:
            case R.id.btn_cancel:
                onBack();
                break;
            case R.id.btn_sure:
                Intent intent = new Intent();
                // If nothing was selected, the value the caller passed in is returned, so
                // confirming without scrolling keeps the old value.
                if (TextUtils.isEmpty(wheelValue)){
                    wheelValue = getDefaultValue();
                }
                intent.putExtra(onNextClick2(), wheelValue);
                setResult(RESULT_OK, intent);
                onBack();
                break;
        }
    }

    /**
     * 返回时先播放退出的动画再退出
     */
    @Override
    protected void onBack() {
        // The animation is loaded fresh on each call; the activity finishes only when it ends.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_menu_exit);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers finish until the animation callback has returned.
                // overridePendingTransition(0, 0) then stops a window transition from playing
                // after the custom exit animation.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseEditUserWheelActivity.this.finish();
                        BaseEditUserWheelActivity.this.overridePendingTransition(0, 0);
                    }
                });
            }
        });
        contentLayout.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through the animated exit instead of finishing at once.
        onBack();
    }

    /**
     * 滚轮选中值变化时调用
     */
    protected abstract void applyValue(String value);

    /**
     * 页面的初始化操作
     */
    protected abstract void onLoadStart();

    /**
     * 返回标识
     */
    protected abstract String onNextClick2();

    /**
     * 获取默认值（未选择时以默认值作为最终选取的值）
     */
    protected abstract String getDefaultValue();
}
