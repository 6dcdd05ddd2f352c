package com.android.senba.activity.babyDiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;


/** The weight chart plots the weights entered in the diary, beside the bundled normal range for the baby's age, and opens the grow suggestions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class GrowthChartJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void theWeightChartPlotsTheEnteredWeightsBesideTheRangeForTheBabysMonth() {
        Activity home = AppHost.login(backend.server, "13800001702");
        View diary = AppHost.tab(home, 1);
        // The entries below land on whatever day the diary has picked, so this waits until a day
        // is shown before entering anything.
        AppHost.waitFor("today picked", () -> ((TextView) diary.findViewById(R.id.tv_click_date)).length() > 0);
        AppHost.enterDiaryValue(diary, "体重", 6, 50);
        // Eight days back lies in an earlier week of the chart, which plots a weekly mean.
        AppHost.pickDiaryDay(diary, LocalDate.now().minusDays(8));
        AppHost.enterDiaryValue(diary, "体重", 5, 80);

        diary.findViewById(R.id.tv_analysis).performClick();
        Activity analysis = AppHost.next(home);
        analysis.findViewById(R.id.layout_analysis_weight).performClick();
        Activity screen = AppHost.next(analysis);
        View chart = screen.findViewById(R.id.lineChart);
        // The bitmap takes the chart's laid-out size, and a zero width or height makes
        // createBitmap throw; the tall h1000dp screen gives the chart room to lay out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);

        // Each point read against the weight axis, whose labels run from 0 to 21 kg.
        ShadowCanvas drawn = shadowOf(canvas);
        // If either label is missing, labelY returns -1 and the scale is silently wrong, so both
        // labels must be drawn by the chart.
        float zero = labelY(drawn, "0"), top = labelY(drawn, "21");
        List<String> plotted = new ArrayList<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            // Converts a circle's y to kg with kg = 21 * (y - y0) / (y21 - y0). For example, with
            // "0" at y=900, "21" at y=100 and a circle at y=620, the result is 21 * -280 / -800 =
            // 7.35. Locale.ROOT keeps the decimal point a dot.
            plotted.add(String.format(Locale.ROOT, "%.2f", 21 * (drawn.getDrawnCircle(i).centerY - zero) / (top - zero)));
        }
        // Circles come in draw order, so the earlier week comes first.
        assertEquals(Arrays.asList("6.80", "7.50"), plotted);
        // Today's point carries the marker; the baby (AppHost.BIRTHDAY) is in month 6, whose bundled range is 6.4-9.8 kg.
        assertTrue(labelY(drawn, "7.50kg") >= 0);
        assertEquals("出生第6个月，体重正常范围：6.40～9.80kg",
                ((TextView) screen.findViewById(R.id.tv_standard)).getText().toString());

        // The screen holds one chart, which comes back alone from the list of entries.
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.fl_content);
        // Switching to details and back must leave this single chart, not add a second one.
        assertEquals(1, content.getChildCount());
        screen.findViewById(R.id.ib_details).performClick();
        // Runs the work the tap posted to the main thread before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.ib_analysis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        // The same chart view, taken before the switch, is still on screen.
        assertTrue(chart.isShown());

        // The chart's 成长建议 opens the suggestions for the baby's month, each section listed once.
        AppHost.titleAction(screen).performClick();
        Activity suggestions = AppHost.next(screen);
        ViewPager pager = (ViewPager) suggestions.findViewById(R.id.viewpager);
        // Reads the view of the fragment on the pager's current page.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // Section names are collected only once a known item has appeared on the page.
        AppHost.waitFor("the suggestions", () -> AppHost.find(page, "练习独坐") != null);
        List<String> sections = new ArrayList<>();
        for (View name : AppHost.views(page, AppHost.withId(R.id.tv_suggestion_name))) {
            sections.add(((TextView) name).getText().toString());
        }
        // A repeated or missing section fails this list comparison, and so does a change in order.
        assertEquals(Arrays.asList("运动", "健康", "疾病预防", "营养", "护理", "饮食"), sections);
    }

    /** Where the first text drawn with these words stands, or -1. */
    private static float labelY(ShadowCanvas drawn, String text) {
        // Returns the first matching text in draw order, so a later duplicate is never seen.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).text.equals(text)) {
                return drawn.getDrawnTextEvent(i).y;
            }
        }
        return -1;
    }
}
