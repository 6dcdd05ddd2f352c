/*
 * Shows growth suggestions month by month in a ViewPager, paired with a horizontal strip of month
 * tabs in a RadioGroup. The strip starts with two blank, unclickable buttons, so a tab index is
 * always its page index plus two. current holds the tab index, and every conversion adds or
 * subtracts 2. Paging checks the matching tab, and checking a tab moves the pager and scrolls the
 * strip. onLoadStart computes the starting month and builds fragments and tabs before it wires the
 * pager and selects the first month.
 */
package com.android.senba.activity.babyDiary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.senba.R;
import com.android.senba.adapter.baby.DiaryFragmentPagerAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.ResourceUtils;
import com.android.senba.fragment.BabyDiaryGrowSuggetsFragment;
import com.android.senbalib.util.InputMethodUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BabyGrowSuggestActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Added to each tab's child index to form its view id, so subtracting it recovers the index,
     * e.g. id 1005 is tab 5 and page 3.
     */
    private final static int RADIO_ID_OFFSET = 1000;
    private List<String> monthArray = new ArrayList<String>();
    /**
     * Static, so all instances share one handler. It runs the delayed first scroll.
     */
    private static Handler handler = new Handler();
    private List<BabyDiaryGrowSuggetsFragment> fragmentsList = new ArrayList<BabyDiaryGrowSuggetsFragment>();
    private RadioGroup rdoGroup;
    private ViewPager viewPager;
    private DiaryFragmentPagerAdapter adapter;
    private LinearLayout lay;
    private HorizontalScrollView horizontalScrollView;
    private float f;
    /**
     * Tab index of the selected month, not its page index.
     */
    private int current = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_diary_growsuggest;
    }

    @Override
    protected void initContent() {
        setTitle(ResourceUtils.getString2(this, R.string.suggest_title), true, false);
        onLoadStart();
    }

    private void onLoadStart() {
        onNextClick2();
        initFragment();
        initRdo();
        initData();
        setCurrentMonth(current, true);
    }

    private void onNextClick2() {
        try {
            // The birthday is read as "yyyyMMdd". A missing or unparsable value throws, and
            // current keeps 0.
            SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMdd");
            current = DateUtil.monthsBetween(df2.parse(AppPreferences.getString(this,
                    "babyBirthday", "")), new Date(System.currentTimeMillis()));
            // Clamps the month count to 0..35. For example, a baby 5 months old gives 5, then tab
            // 7 and page 5.
            if (current < 0) {
                current = 0;
            }
            if (current >= 36) {
                current = 35;
            }
            current += 2; // 有两个空白床位
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initFragment() {
        monthArray = Arrays.asList(getResources().getStringArray(R.array.growsuggestion_month));
        for (int i = 0; i < monthArray.size(); i++) {
            BabyDiaryGrowSuggetsFragment fragment = new BabyDiaryGrowSuggetsFragment();
            Bundle bundle = new Bundle();
            // The argument is 1-based, so page 5 shows month 6.
            bundle.putInt("month", i + 1);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Wraps positions past the month count; with 36 months, position 37 would open page 1.
        int index = position % monthArray.size();
        viewPager.setCurrentItem(index, true);
    }

    private void initData() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new DiaryFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Converts from page back to tab and checks it. That fires onCheckedChanged, which
                // points the pager at the same page.
                current = position + 2;
                ((RadioButton) rdoGroup.getChildAt(current)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initRdo() {
        lay = (LinearLayout) findViewById(R.id.lay);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        rdoGroup = new RadioGroup(this);
        rdoGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rdoGroup.setOrientation(LinearLayout.HORIZONTAL);
        lay.addView(rdoGroup);

        // Two extra buttons sit before the months. They get tags "0" and "1", no text, and ignore
        // clicks.
        for (int i = 0; i < monthArray.size() + 2; i++) {
            RadioButton rdo = new RadioButton(this);
            rdo.setBackgroundResource(R.drawable.baby_diary_growsuggestion_month_bg);
            rdo.setButtonDrawable(android.R.color.transparent);
            // Each tab is 93 by 32 dp with a layout weight of 17. setCurrentMonth's scroll math
            // uses the same 93 dp width.
            RadioGroup.LayoutParams rdor = new RadioGroup.LayoutParams(InputMethodUtils.dip2px(this, 93),
                    InputMethodUtils.dip2px(this, 32), 17);
            rdo.setLayoutParams(rdor);
            rdo.setGravity(Gravity.CENTER);
            rdo.setId(i + RADIO_ID_OFFSET);

            if (i < 2) {
                rdo.setTag("" + i);
                rdo.setClickable(false);
            } else {
                String text = monthArray.get(i - 2);
                rdo.setText(text);
                rdo.setTextColor(getResources().getColorStateList(
                        R.color.baby_grow_suggestion_month_text_color));
                rdo.setTextSize(14);
                rdo.setTag(text);
                rdo.setClickable(true);
            }
            rdoGroup.addView(rdo);
        }
        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup v, int radioId) {
                // Reads the checked id from the group rather than radioId, then derives the tab,
                // the page and the scroll offset from it.
                int radioButtonId = v.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                current = radioButtonId - RADIO_ID_OFFSET;
                viewPager.setCurrentItem(current - 2);
                f = rb.getLeft();
                // Scrolls so the tab's left edge sits the rdo2 dimension in from the strip's left
                // edge.
                horizontalScrollView.scrollTo((int) f -
                        (int) (getResources().getDimension(R.dimen.rdo2)), 0);
            }
        });
    }

    public void preMonthClick(View v) {
        // The lowest allowed tab is 2, the first real month; below it are the blanks.
        if (current > 2) {
            current--;
            setCurrentMonth(current, false);
        }
    }

    public void nextMonthClick(View v) {
        // The highest allowed tab is monthArray.size() + 1, the last month.
        if (current < monthArray.size() + 1) {
            current++;
            setCurrentMonth(current, false);
        }
    }

    private void setCurrentMonth(final int month, boolean isFirst) {
        // Subtracts the two blanks to get the page index, as the listeners do.
        viewPager.setCurrentItem(month - 2);
        // Null when month is past the last tab, and by then the pager call above has already run.
        View child = rdoGroup.getChildAt(month);
        if (child == null) {
            return;
        }
        ((RadioButton) child).setChecked(true);
        if (isFirst) {
            // Only the first call scrolls, 500 ms later. For example, month 7 scrolls to 6 × 93
            // dp, the left edge of tab 6 when tabs sit flush, which keeps the previous tab in
            // view.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    horizontalScrollView.smoothScrollTo(
                            (month - 1)
                                    * InputMethodUtils.dip2px(
                                            BabyGrowSuggestActivity.this, 93), 0);
                }
            }, 500);
        }
    }
}
