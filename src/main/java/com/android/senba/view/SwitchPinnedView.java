/*
 * Hosts three buttons inflated from group_detail_switch above a TabSelectView underline, and maps
 * the all, elite and manager buttons to positions 0, 1 and 2. Clicks and setCurrentPostion both go
 * through selectPosition, which moves the underline and notifies the OnSwitchSelectListener only
 * when the position actually changes. The underline view holds the selected index, so
 * getCurrentPosition reads it from there rather than from a field here.
 */
package com.android.senba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.senba.R;

/**
 * 精华、管理切换的view
 */
public class SwitchPinnedView extends LinearLayout implements View.OnClickListener {

    /**
     * Screen density, used once in initView to turn the dp height into pixels.
     */
    private float density;
    private Button allButton, eliteButton, managerButton;
    private TabSelectView tabSelectView;
    private OnSwitchSelectListener switchListener;

    /**
     * 是否做动画 默认做动画
     */
    private boolean runAnimation = true;
    /**
     * 是否是紧凑模式 默认是
     */
    private boolean compact = true;

    public SwitchPinnedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * @param context        上下文
     * @param compactEnabled 是否启用紧凑模式
     */
    public SwitchPinnedView(Context context, boolean compactEnabled) {
        super(context);
        // Must be assigned before initView, which reads compact to pick the height.
        this.compact = compactEnabled;
        initView(context);
    }

    private void initView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.group_detail_switch, this);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        allButton = (Button) findViewById(R.id.group_detail_btn_all);
        eliteButton = (Button) findViewById(R.id.group_detail_btn_elite);
        managerButton = (Button) findViewById(R.id.group_detail_btn_manager);
        tabSelectView = (TabSelectView) findViewById(R.id.group_detail_select);
        // Height in dp: 56 when compact, 48 otherwise; with density 2.0 the compact height becomes
        // 112 px.
        int switchHeight = compact ? 56 : 48; //容器的高
        // Uses AbsListView.LayoutParams, the params type a list item or header needs, with full
        // width and the pixel height computed above.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (switchHeight * density)));
        allButton.setOnClickListener(this);
        eliteButton.setOnClickListener(this);
        managerButton.setOnClickListener(this);
        // Starts the underline at the first button without any callback, since no listener can be
        // set yet.
        tabSelectView.setCurrentPosition(0);
    }

    /**
     * 设置开关的回调
     *
     * @param listener
     */
    public void setOnSwitchSelectListener(OnSwitchSelectListener listener) {
        this.switchListener = listener;
    }

    /**
     * 是否开启动画
     *
     * @return runAnimation true 动画开启  false 动画关闭
     */
    public boolean isRunAnimation() {
        return runAnimation;
    }

    /**
     * 设置是否开启动画
     *
     * @param runAnimation true 动画开启  false 动画关闭
     */
    public void setRunAnimation(boolean runAnimation) {
        this.runAnimation = runAnimation;
        // Forwards the flag so the underline's own position changes animate or jump; the local
        // field only serves isRunAnimation.
        tabSelectView.setRunAnimation(runAnimation);
    }

    /**
     * 获取当前选择的开关位置
     *
     * @return the currentPosition 返回当前选择的位置（从0 开始）
     */
    public int getCurrentPosition() {
        return tabSelectView.getCurrentPosition();
    }

    /**
     * @param position 设置当前选择的位置
     */
    public void setCurrentPostion(int position) {
        // Same path as a button click, so the listener fires here too when the position changes.
        selectPosition(position);
    }

    private void selectPosition(int position) {
        int currentPosition = tabSelectView.getCurrentPosition();
        // Re-selecting the current position does nothing: no redraw and no callback.
        if (currentPosition != position) {
            tabSelectView.setCurrentPosition(position);
            if (switchListener != null) {
                switchListener.onPositionSelected(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids map to fixed positions; any other id is ignored.
        switch (v.getId()) {
            case R.id.group_detail_btn_all:
                selectPosition(0);
                break;
            case R.id.group_detail_btn_elite:
                selectPosition(1);
                break;
            case R.id.group_detail_btn_manager:
                selectPosition(2);
                break;
        }

    }

    /**
     * 开关的选中监听器
     */
    public static interface OnSwitchSelectListener {
        /**
         * Receives the new position, 0 to 2, after the underline has been moved.
         */
        void onPositionSelected(int i);
    }

}
