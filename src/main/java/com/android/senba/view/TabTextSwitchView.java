/*
 * Builds a vertical tab bar from three children: a horizontal row of equal-width TextViews
 * separated by thin divider Views, a TabSelectView underline, and a full-width foot line. Titles
 * come from a string array or, when that array is empty, from string resource ids. Tapping a title
 * calls setCurrentPos, which slides the underline and recolours the titles, then reports the tab
 * to OnTabSwitchChangeListener; calling setCurrentPos directly does not notify. onMeasure pushes
 * the measured size into every title and the underline, and the title setters replace only the row
 * at child index 0.
 */
package com.android.senba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带底部滑动选择线的文本tab切换控件
 */
public class TabTextSwitchView extends LinearLayout {
    /**
     * The colour fields hold colour resource ids, resolved through getResources().getColor each
     * time they are applied.
     */
    private int normalTextColor; //没有选中的字体颜色，默认是黑色
    private int selectedTextColor; //选中的字体颜色 默认是红色
    private int tabTextSize;  //字体的大小 默认16
    private int dividerColor; // 分割线的颜色
    private int dividerWidth;  //分割线的宽度 不建议修改
    private int dividerHeight; // 分割线的高度 不建议修改
    private int lineColor; // 底部选择线的颜色
    private int lineHeight; // 底部线的高度 默认2dp
    /**
     * Underline width in px; 0 means it is filled in from the view width in updateTabSizes.
     */
    private int lineWidth; // 底部View的宽度 等分
    private int footLineColor; //底部的划线的颜色
    private int footLineHeight; // 底部下边框划线的高度
    private String[] tabTexts; //标题文本
    private int[] tabTextResIds;  //标题文本的ID 二选一

    private int currentPosition; // 当前选中的tab位置 默认是0
    /**
     * Last size seen in onMeasure; titles created before the first measure are sized from 0.
     */
    private int viewWidth;  //视图的宽度
    private int viewHeight; //视图的高度
    private float density; //屏幕像素密度

    /**
     * Kept so setters can reach the underline after buildViews; reassigned in getTabLineView.
     */
    private TabSelectView tabLineView; //划线的VIew
    /**
     * Track only the titles and dividers of the current row; createTabLayout clears both lists
     * before refilling them.
     */
    private List<TextView> tabTextViews; // 文本text的集合
    private List<View> dividerViews; // 所有分割线
    private View footLineView; // 底部的线view

    private OnTabSwitchChangeListener onTabSwitchChangeListener;

    public TabTextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        buildViews();
    }

    public TabTextSwitchView(Context context) {
        super(context);
        initDefaults();
        buildViews();
    }

    public TabTextSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
        buildViews();
    }

    /**
     * 初始化默认参数吧
     */
    private void initDefaults() {
        // Three placeholder titles so the bar can be built before real titles are supplied.
        tabTexts = new String[]{"tab1", "tab2", "tab3"};
        currentPosition = 0;
        density = getResources().getDisplayMetrics().density;

        normalTextColor = R.color.black;
        selectedTextColor = R.color.red;
        tabTextSize = 16;

        dividerColor = R.color.divider;
        // 12 when the text size is 16; this default is in px, while setDividerStyle converts its
        // arguments from dp.
        dividerHeight = tabTextSize - 4;
        dividerWidth = 1; // 默认1px

        lineColor = R.color.red;
        // 2 dp, for example 6 px at density 3.
        lineHeight = dpToPx(2);
        // viewWidth is still 0 here, so the default width is 0 and the underline stays in its
        // averaged mode.
        lineWidth = viewWidth / getTabCount();

        footLineColor = R.color.red;
        footLineHeight = 1; //默认是1个像素

        tabTextViews = new ArrayList<>();
        dividerViews = new ArrayList<>();
    }

    /**
     * 设置textview的文本
     *
     * @param tabTexts
     */
    public void setTabText(String[] tabTexts) {
        this.tabTexts = tabTexts;
        //重建标题栏
        removeViewAt(0);
        // Puts the new row at index 0, where buildViews placed the old one, keeping the underline
        // and foot line; the new line count keeps segments aligned with the new titles.
        addView(createTabLayout(), 0);
        tabLineView.setLineCount(getTabCount());
    }

    /**
     * 设置tab文本切换监听
     *
     * @param onTabSwitchChangeListener
     */
    public void setOnTabSwitchChangeListener(OnTabSwitchChangeListener onTabSwitchChangeListener) {
        this.onTabSwitchChangeListener = onTabSwitchChangeListener;
    }

    /**
     * 设置tab文本标题Rid 资源id
     *
     * @param ids
     */
    public void setTabTextRid(int[] ids) {
        // An empty string array makes getTabCount and getTabText fall back to the resource ids.
        tabTexts = new String[0];
        this.tabTextResIds = ids;

        //重建标题栏
        removeViewAt(0);
        addView(createTabLayout(), 0);
        tabLineView.setLineCount(getTabCount());
    }

    /**
     * 设置文本颜色
     *
     * @param normalTextColor   没选择的时候默认的字体颜色
     * @param selectedTextColor 选择了的时候字体颜色
     */
    public void setTextColors(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
        //强制更新
        for (int i = 0; i < tabTextViews.size(); i++) {
            // Arguments are resource ids like the defaults, since they go through getColor.
            tabTextViews.get(i).setTextColor(getResources().getColor(i == currentPosition ? selectedTextColor : normalTextColor));
        }
    }

    /**
     * 设置字体的大小，忽略分割线，改变字体大小之后会重新测量和绘制
     *
     * @param textSize 大小
     */
    public void setTabTextSize(int textSize) {
        this.tabTextSize = textSize;
        for (TextView tabTextView : tabTextViews) {
            // TextView.setTextSize(float) takes scaled pixels; dividers keep their size.
            tabTextView.setTextSize(textSize);
        }
        invalidate();//强制刷新一下
    }

    /**
     * 设置滑动linearview比例，宽度
     *
     * @param lineColor  划线的颜色
     * @param lineWidth  划线的宽度 0:由系统自动计算，单位DP
     * @param lineHeight 划线的高度 单位DP
     */
    public void setLineStyle(int lineColor, int lineWidth, int lineHeight) {
        this.lineColor = lineColor;
        // Arguments are in dp; with density 3 a lineWidth of 20 becomes 60 px.
        this.lineWidth = dpToPx(lineWidth);
        this.lineHeight = dpToPx(lineHeight);
        tabLineView.setLineHeight(this.lineHeight);
        // Width is set before switching to MEASURE_BY_SET because the switch runs the underline's
        // validation, which throws on a width of 0; passing 0 later does not switch the mode back.
        if (this.lineWidth != 0) {
            tabLineView.setLineWidth(this.lineWidth);
            tabLineView.setMeasureWidthType(TabSelectView.MEASURE_BY_SET);
        }
        tabLineView.setLineColor(getResources().getColor(this.lineColor));
    }

    /**
     * 设置底部的划线的样式
     *
     * @param lineColor  划线的颜色
     * @param lineHeight 划线的高度 单位DP
     */
    public void setFootLineStyle(int lineColor, float lineHeight) {
        // Float overload of dpToPx, so fractional dp work: 0.5 at density 2 gives 1 px.
        this.footLineHeight = dpToPx(lineHeight);
        this.footLineColor = lineColor;
        // -1 is MATCH_PARENT, so the foot line spans the full width.
        footLineView.setLayoutParams(new LinearLayout.LayoutParams(-1, footLineHeight));
        footLineView.setBackgroundColor(getResources().getColor(this.footLineColor));
        footLineView.invalidate();
    }

    /**
     * 设置分割线的样式，注意，这是全局设置，如果要每次设置不同的linear样式，那么需要另外注意顺序，动态设置
     *
     * @param dividerColor  划线的颜色
     * @param dividerWidth  划线的宽度 0:隐藏分割线，单位DP
     * @param dividerHeight 划线的高度 -1:由系统自动计算，单位DP
     */
    public void setDividerStyle(int dividerColor, int dividerWidth, int dividerHeight) {
        this.dividerColor = dividerColor;
        this.dividerWidth = dpToPx(dividerWidth);
        this.dividerHeight = dpToPx(dividerHeight);
        for (View dividerView : dividerViews) {
            // Width 0 hides each divider; otherwise visibility is left as it was.
            if (this.dividerWidth == 0) dividerView.setVisibility(GONE);
            // -1 is checked on the raw argument and replaces the converted height with
            // (tabTextSize - 4) dp, 12 dp for text size 16.
            if (dividerHeight == -1) this.dividerHeight = dpToPx(tabTextSize - 4);
            // A colour id of 0 or less keeps each divider's current background.
            if (this.dividerColor > 0)
                dividerView.setBackgroundColor(getResources().getColor(this.dividerColor));
            LayoutParams layoutParams = new LayoutParams(this.dividerWidth, this.dividerHeight);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            dividerView.setLayoutParams(layoutParams);
            dividerView.invalidate();
        }
    }

    /**
     * 设置当前位置
     *
     * @param pos 当前位置 0开始
     */
    public void setCurrentPos(int pos) {
        // Changes the underline and title colours only; onTabSwitchChangeListener is not called
        // from here.
        if (pos != currentPosition) { //只有当前选择的位置不一样的时候才触发动画，大大节约了资源
            currentPosition = pos;
            tabLineView.setCurrentPosition(pos);
            //更新textview变色 由于用的监听，所以这里直接更新文本的颜色
            for (int i = 0; i < tabTextViews.size(); i++) {
                if (pos == i) {
                    tabTextViews.get(i).setTextColor(getResources().getColor(selectedTextColor));
                } else {
                    tabTextViews.get(i).setTextColor(getResources().getColor(normalTextColor));
                }
            }
        }
    }

    /**
     * 获取当前的选中的位置
     *
     * @return
     */
    public int getCurrentPos() {
        return currentPosition;
    }

    /**
     * 将dp转为像素
     *
     * @return
     */
    private int dpToPx(int dp) {
        // Truncates toward zero: 1 dp at density 1.5 gives 1 px.
        return (int) (dp * density);
    }

    private int dpToPx(float dp) {
        return (int) (dp * density);
    }

    /**
     * 获取tab的总数
     *
     * @return
     */
    private int getTabCount() {
        // Uses tabTextResIds whenever tabTexts is empty, so the ids must be set by then.
        return tabTexts.length == 0 ? tabTextResIds.length : tabTexts.length;
    }

    /**
     * 获取文本
     *
     * @return
     */
    private String getTabText(int position) {
        // Same fallback rule as getTabCount, so both agree on which source is used.
        return tabTexts.length > 0 ? tabTexts[position] : getResources().getString(tabTextResIds[position]);
    }

    /**
     * 构建所有的View
     */
    private void buildViews() {
        setOrientation(VERTICAL);
        // Rebuilds from scratch in fixed order; setTabText and setTabTextRid depend on the title
        // row staying at index 0.
        removeAllViews();
        addView(createTabLayout(), 0);
        addView(getTabLineView(), 1);
        addView(getFootLine(), 2);
    }

    /**
     * 创建标题栏
     *
     * @return LinearLayout
     */
    private LinearLayout createTabLayout() {
        tabTextViews.clear();
        dividerViews.clear();
        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2)); //宽度，高度
        //最后一个没有分割线
        for (int i = 0; i < getTabCount(); i++) {
            TextView textView = createTabTextView(getTabText(i), i);
            // Titles go at even indexes and dividers at odd ones: three tabs give title, divider,
            // title, divider, title.
            tabLayout.addView(textView, i * 2);
            //如果不是最后一个的话，需要追加分割线
            if (i < getTabCount() - 1) {
                View view = getDividerView();
                tabLayout.addView(view, i * 2 + 1);
            }
        }
        return tabLayout;
    }

    /**
     * 创建TabViw
     *
     * @return TextView
     */
    private TextView createTabTextView(String currentTabText, final int currentTabPosition) {
        final TextView textView = new TextView(getContext());
        textView.setHeight(viewHeight - (int) (footLineHeight / density) - lineHeight); //像素等，顶头和底部的线都不要了
        // Width splits what the dividers leave: viewWidth 1080, divider 1 px, 3 tabs gives (1080 -
        // 2) / 3 = 359.
        textView.setWidth((viewWidth - dividerWidth * (getTabCount() - 1)) / getTabCount()); // 减去分割线剩余的宽度，等分
        textView.setGravity(Gravity.CENTER);
        textView.setText(currentTabText);
        textView.setTextColor(getResources().getColor(currentTabPosition == currentPosition ? selectedTextColor : normalTextColor));
        textView.setTextSize(tabTextSize);
        //点击监听开始 核心对外方法
        textView.setClickable(true);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab's index is captured at creation, so the check compares it with the live
                // selection.
                if (currentTabPosition != currentPosition) { //只有当前选择的位置不一样的时候才触发动画，大大节约了资源
                    // Moves the underline and recolours before the listener runs, so the callback
                    // sees the new state.
                    setCurrentPos(currentTabPosition);
                    if (onTabSwitchChangeListener != null) {
                        onTabSwitchChangeListener.onTabSwitched(currentTabPosition);
                    }
                }
            }
        });
        tabTextViews.add(textView);
        return textView;
    }

    /**
     * 获取并创建分割线
     *
     * @return View
     */
    private View getDividerView() {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(dividerColor));
        // Uses the current divider fields, so dividers of a rebuilt row follow the last
        // setDividerStyle values.
        LayoutParams layoutParams = new LayoutParams(dividerWidth, dividerHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL; // 居中对齐
        view.setLayoutParams(layoutParams);
        dividerViews.add(view);
        return view;
    }

    /**
     * 创建底部选择线
     *
     * @return TabSelectView
     */
    private TabSelectView getTabLineView() {
        // Built with the one-argument TabSelectView constructor, so colour, height and count come
        // only from the setter calls below.
        TabSelectView lineView = new TabSelectView(getContext());
        lineView.setLineColor(getResources().getColor(lineColor));
        lineView.setLineHeight(lineHeight);
        lineView.setLineWidth(lineWidth); //默认0的时候，统计等分
        lineView.setLineCount(getTabCount());
        lineView.setRunAnimation(true);
        lineView.setAnimationTime(200);
        // The underline has no size yet, so this only records the position index.
        lineView.setCurrentPosition(currentPosition);
        tabLineView = lineView; // 全局赋值
        return lineView;
    }

    /**
     * 获取底部的View
     *
     * @return View
     */
    private View getFootLine() {
        View footLineView = new View(getContext());
        footLineView.setLayoutParams(new LinearLayout.LayoutParams(-1, footLineHeight));
        footLineView.setBackgroundColor(getResources().getColor(footLineColor)); //设置颜色
        this.footLineView = footLineView;
        return footLineView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are taken as is, whatever the spec mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        updateTabSizes();
        invalidate();
    }


    /**
     * 改变Tab长度
     */
    private void updateTabSizes() {
        //等分算一算
        for (TextView tabTextView : tabTextViews) {
            tabTextView.setHeight(viewHeight - (int) (footLineHeight / density) - lineHeight); //高度轧过了本身的view
            // Same width split as in createTabTextView, reapplied with the measured width.
            tabTextView.setWidth((viewWidth - dividerWidth * (getTabCount() - 1)) / (getTabCount() - 0));
        }
        // A zero width means none was given through setLineStyle; it becomes one full segment, for
        // example 1080 / 3 = 360.
        if (lineWidth == 0) {
            lineWidth = viewWidth / getTabCount();
            tabLineView.setLineWidth(lineWidth);
        }
        // Reapplies the selection so the underline's offset uses the new size.
        tabLineView.setCurrentPosition(currentPosition); //重置当前位置
    }

    /**
     * Tab切换的监听
     */
    public interface OnTabSwitchChangeListener {
        /**
         * Called with the tapped index only for user taps that change the selection.
         */
        public void onTabSwitched(int currentPosition);
    }
}
