/*
 * Shows a bar of page-number buttons between a previous and a next arrow, with a thin divider
 * below. The constructors build nothing; setPages removes all children, recreates the bar, arrows,
 * scroll view and RadioGroup, and fills the group with one button per entry. Arrow and page taps
 * are forwarded to OnPageIndexClickListener, while loadingData blocks page-number callbacks and
 * the scroll that follows a check change. checkPageDelayed checks a button by child index after a
 * delay through a shared Handler and scrolls it near the left edge.
 */
package com.android.senba.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情页分页
 */
public class ThreadPageIndexView extends LinearLayout implements View.OnClickListener {

    private static final int CODE_FIRST = 1000;
    private static final int CODE_SECOND = 1001;
    private static final int CODE_THIRD = 1002;

    private OnPageIndexClickListener pageIndexClickListener;
    private HorizontalScrollView scrollView;
    private RadioGroup radioGroup;

    private List<Integer> pages = new ArrayList<Integer>();

    /**
     * Left edge of the last button scrolled to, relative to the RadioGroup.
     */
    private float scrollOffset;
    /**
     * While true, page taps are not reported and check changes do not scroll; arrow taps are still
     * reported.
     */
    private boolean loadingData = false;
    private ImageView nextImage;
    private ImageView preImage;
    /**
     * Static, so all instances share one Handler for checkPageDelayed.
     */
    private static Handler handler = new Handler();

    public static final long DEFAULT_ID = 0;

    public ThreadPageIndexView(Context context) {
        super(context);
    }

    public ThreadPageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadPageIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    public void setOnPageIndexClickListener(OnPageIndexClickListener pageIndexClickListener) {
        this.pageIndexClickListener = pageIndexClickListener;
    }

    /**
     * Called only from setPages, after removeAllViews, so each call yields one bar and one
     * divider.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        addView(createPageBar());
        addView(createDividerView());
    }

    /**
     * 创建划线
     *
     * @return
     */
    private View createDividerView() {
        View view = new View(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, 9);
        view.setLayoutParams(params);
        view.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.main_background));
        return view;
    }

    /**
     * 创建标题
     *
     * @return
     */
    private LinearLayout createPageBar() {
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.color_60_201b20));
        layout.setLayoutParams(params);
        // Creation fills the preImage, scrollView and nextImage fields; they are added left to
        // right as previous arrow, scroll area, next arrow.
        ImageView preImage = createPreButton();
        HorizontalScrollView scrollView = createScrollContainer();
        ImageView nextImage = createNextButton();

        layout.addView(preImage);
        layout.addView(scrollView);
        layout.addView(nextImage);

        return layout;
    }

    private ImageView createArrowImage() {
        ImageView view = new ImageView(getContext());
        LayoutParams params = new LayoutParams(ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.thread_page_next_pre_width), LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // Gravity is set on the params object already attached, so it still takes effect.
        params.gravity = Gravity.CENTER;
        return view;
    }

    private ImageView createNextButton() {
        nextImage = createArrowImage();
        nextImage.setImageResource(R.drawable.thread_page_next);
        nextImage.setOnClickListener(this);
        this.nextImage.setId(R.id.iv_next);
        // Padding widens the tap area: 50 px on top, bottom and the outer side, none toward the
        // page numbers.
        nextImage.setPadding(0, 50, 50, 50);
        return nextImage;
    }

    private ImageView createPreButton() {
        preImage = createArrowImage();
        preImage.setImageResource(R.drawable.thread_page_pre);
        preImage.setOnClickListener(this);
        preImage.setId(R.id.iv_pre);
        preImage.setPadding(50, 50, 0, 50);
        return preImage;
    }

    /**
     * 创建滚动容器
     *
     * @return
     */
    private HorizontalScrollView createScrollView() {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        // Width 0 with weight 1 lets the scroll area take the width left between the two arrows.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.setMargins(ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.thread_page_margin_right), 0, ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.thread_page_margin_left), 0);
        scrollView.setLayoutParams(params);
        scrollView.setHorizontalScrollBarEnabled(false);
        return scrollView;
    }

    /**
     * 创建radiogroup容器
     *
     * @return
     */
    private LinearLayout createRadioGroupLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(params);
        params.weight = 1;
        radioGroup = new RadioGroup(getContext());
        radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checks made while loading, whether by tap or by code, leave the scroll position
                // alone.
                if (loadingData) {
                    return;
                }

                int checkId = group.getCheckedRadioButtonId();
                RadioButton rdo = (RadioButton) ThreadPageIndexView.this.findViewById(checkId);
                if (rdo != null) {
                    scrollOffset = rdo.getLeft();
                    // Scrolls so the checked button sits the rdo2 dimension from the left edge: a
                    // button at left 600 with rdo2 of 100 scrolls to 500.
                    scrollView.scrollTo((int) scrollOffset - (int) getResources().getDimension(R.dimen.rdo2), 0);
                }
            }
        });

        layout.addView(radioGroup);
        return layout;
    }

    /**
     * 创建滚动条和radioarrgroup
     *
     * @return
     */
    private HorizontalScrollView createScrollContainer() {
        // Kept in a field so the check listener and checkPageDelayed can scroll it.
        scrollView = createScrollView();
        LinearLayout layout = createRadioGroupLayout();
        scrollView.addView(layout);
        return scrollView;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
        // Everything is rebuilt, so views and fields from a previous call are replaced, including
        // radioGroup and both arrows.
        this.removeAllViews();
        initView();
        // A null list leaves the bar with arrows and an empty group.
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                final RadioButton rdo = new RadioButton(getContext());
                // A transparent button drawable hides the radio circle; the background drawable
                // shows the checked state.
                rdo.setButtonDrawable(android.R.color.transparent);
                LayoutParams params = new RadioGroup.LayoutParams(ResourceUtils.getDimensionPixelSize2(getContext(),
                        R.dimen.thread_page_w_h), ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.thread_page_w_h), Gravity.CENTER);
                // Margins in px around each square button.
                params.setMargins(50, 20, 50, 20);
                rdo.setLayoutParams(params);
                rdo.setGravity(Gravity.CENTER);
                int res = pages.get(i);
                // A value of 0 becomes a blank, unclickable spacer tagged with its index; any
                // other value shows its number. For [1, 2, 0, 9] the third child is the spacer.
                if (res != 0) {
                    String text = String.valueOf(res);
                    rdo.setText(text);
                    rdo.setTextColor(getResources().getColorStateList(R.color.thread_page_index_text_color));
                    rdo.setBackgroundResource(R.drawable.thread_page_index_text_bg);
                    rdo.setTextSize(14f);
                    rdo.setTag(text);
                    rdo.setClickable(true);
                    rdo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pageIndexClickListener != null && !loadingData) {
                                if (!TextUtils.isEmpty(rdo.getText())) {
                                    // Parses the button text back into the page number, so "12"
                                    // reports page 12.
                                    pageIndexClickListener.onPageSelected(Integer.parseInt(rdo.getText().toString()));
                                }
                            }
                        }
                    });

                } else {
                    rdo.setTag("" + i);
                    rdo.setBackgroundResource(R.drawable.transparent);
                    rdo.setClickable(false);
                }
                radioGroup.addView(rdo);
            }
        }
    }

    public void checkPageDelayed(final int page, boolean checked, long delayTime) {
        // page is a child index in the group, counting spacers, not a page number; an index past
        // the end yields null and nothing is scheduled, as does checked false.
        final RadioButton rdo = (RadioButton) radioGroup.getChildAt(page);
        if (rdo != null && checked) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls here as well as through the check listener, so the move happens even
                    // when loadingData makes that listener return early.
                    scrollOffset = rdo.getLeft();
                    scrollView.scrollTo((int) scrollOffset - (int) getResources().getDimension(R.dimen.rdo2), 0);
                    // Checking the button also runs the group's check listener.
                    rdo.setChecked(true);
                }
            }, delayTime);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the arrows use this listener; page buttons have their own.
        switch (v.getId()) {
            case R.id.iv_next:
                if (pageIndexClickListener != null) {
                    pageIndexClickListener.onNextClick2();
                }
                break;
            case R.id.iv_pre:
                if (pageIndexClickListener != null) {
                    pageIndexClickListener.onPreClick();
                }
                break;
            default:
                break;
        }
    }

    public void setPrePageImageClickable(boolean clickable) {
        // Only the drawable changes; the arrow keeps its click listener. Both arrows must exist,
        // which means setPages has run.
        if (preImage != null && nextImage != null) {
            if (clickable) {
                preImage.setImageResource(R.drawable.thread_page_pre);
            } else {
                preImage.setImageResource(R.drawable.thread_page_pre_normal);
            }
        }
    }

    public void setNextImageClickable(boolean next_clickable) {
        // nextImage is created only in setPages, so that must run first.
        if (next_clickable) {
            nextImage.setImageResource(R.drawable.thread_page_next);
        } else {
            nextImage.setImageResource(R.drawable.thread_page_next_normal);
        }
    }

    /**
     * page is the number shown on the tapped button; onPreClick and onNextClick2 report arrow
     * taps.
     */
    public static interface OnPageIndexClickListener {
        void onPageSelected(int page);

        void onPreClick();

        void onNextClick2();
    }
}
