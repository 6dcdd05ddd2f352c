/*
 * Drives the whole app through AppHost: log in with one number against the rule's server, open tab
 * 1, and use the diary. It enters a weight on the first day, ticks one habit on that day and two
 * on the next, and then checks the calendar markers and the server's records. It clears the weight
 * with a swipe, relaunches, and waits for the start's download before checking the local table.
 * Each save is followed by uploaded(), which polls until no row in LOCAL state is left. This keeps
 * later steps from racing an upload still in progress.
 */
package com.android.senba.fragment;

import static com.android.senba.AppHost.diaryDayCell;
import static com.android.senba.AppHost.diaryRow;
import static com.android.senba.AppHost.pickDiaryDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.BabyDataCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;


/** Values on two days of the diary, marked at once and kept by the server; a cleared value stays gone after a sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BabyDiaryJobTest {

    /**
     * The account used for login and as the key for reading the server's diary records.
     */
    private static final String MOBILE = "13800001701";

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();
    /**
     * Reads the local diary table directly, to see the upload and delete states and the downloaded
     * rows.
     */
    private final BabyDiaryDataDaoHelper diary = BabyDiaryDataDaoHelper.newInstance(RuntimeEnvironment.getApplication());


    @Test
    public void valuesOnTwoDaysAreMarkedAndStoredAndAClearedValueStaysGoneAfterASync() {
        View root = AppHost.tab(AppHost.login(backend.server, MOBILE), 1);
        // The date label gets text once the diary has picked its day. Picking another day before
        // that could be overwritten.
        AppHost.waitFor("today picked", () -> ((TextView) root.findViewById(R.id.tv_click_date)).length() > 0);
        // The first two days of this month, or of the last one while they are still to come.
        LocalDate first = LocalDate.now().minusDays(2).withDayOfMonth(1);
        // BASIC_ISO_DATE writes year, month and day as eight digits with no separators, the form
        // used in the server's records below.
        String day1 = first.format(DateTimeFormatter.BASIC_ISO_DATE);
        String day2 = first.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);

        pickDiaryDay(root, first);
        // Tapping the row opens a dialog that is cancelled. The value is then entered through
        // enterDiaryValue and waited on until uploaded.
        AppHost.tapRow(diaryRow(root, "体重"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        AppHost.enterDiaryValue(root, "体重", 6, 50);
        uploaded();
        // The list hands the weight row, scrolled away, back for the habits of this day without any.
        ListView list = (ListView) root.findViewById(R.id.listview);
        View reused = list.getAdapter().getView(list.getPositionForView(diaryRow(root, "好习惯")), diaryRow(root, "体重"), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.layout_haoxig).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.tv_dairy_option_value).getVisibility());
        // Rebinds every row and runs the main looper so the habit toggles are in the rows before
        // tickHabit looks them up.
        list.invalidateViews();
        shadowOf(Looper.getMainLooper()).idle();
        tickHabit(root, R.id.iv_dairy_option_haoxig_fruit);
        pickDiaryDay(root, first.plusDays(1));
        tickHabit(root, R.id.iv_dairy_option_haoxig_fruit);
        tickHabit(root, R.id.iv_dairy_option_haoxig_sports);

        root.findViewById(R.id.layout_click_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calendar cells 1 and 2 both show the marker of a day with entries.
        assertEquals(View.VISIBLE, diaryDayCell(root, 1).findViewById(R.id.iv_baby_diary_first).getVisibility());
        assertEquals(View.VISIBLE, diaryDayCell(root, 2).findViewById(R.id.iv_baby_diary_first).getVisibility());
        // Three records, each made of day, type and value: the weight 7.50 on day 1 under type 5,
        // and the habits under type 3, "1&" on day 1 and "1&2&" on day 2.
        assertEquals(Arrays.asList(day1 + " 5 7.50", day1 + " 3 1&", day2 + " 3 1&2&"), backend.server.diary(MOBILE));

        diaryDayCell(root, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7.50kg", ((TextView) diaryRow(root, "体重").findViewById(R.id.tv_dairy_option_value)).getText().toString());
        swipeLeft(diaryRow(root, "体重"));
        clickShown(diaryRow(root, "体重"), "清除");
        // Clearing counts as done only when the server has lost the weight record and no local row
        // is still waiting in DELETE state.
        AppHost.waitFor("the weight gone from the stand-in and the phone", () -> backend.server.diary(MOBILE).size() == 2
                && diary.getLocalBabyDataModel(BabyDataModel.DELETE).isEmpty());

        // A one-element array, because the anonymous listener can only set a value held by an
        // effectively final variable.
        boolean[] downloaded = {false};
        BabyDataCache.getInstance().addListener(new BabyDataCache.CacheListener() {
            public void onLoadStart() {
            }

            public void onLoadEnd() {
            }

            public void onUpdate2() {
                downloaded[0] = true;
            }

            public void onClear() {
            }
        });
        // The relaunch runs the start's sync. Only onUpdate2 is counted, as the sign that the
        // diary download has finished.
        AppHost.launch();
        AppHost.waitFor("the diary download of the start's sync", () -> downloaded[0]);
        // After the download the weight stays gone locally, both habit days are back, and the
        // server still holds two records.
        assertTrue(diary.getBabyDataModelList(BabyDiraryDataEnum.T_WEIGHT).isEmpty());
        assertEquals(2, diary.getBabyDataModelList(BabyDiraryDataEnum.T_HAOXIG).size());
        assertEquals(2, backend.server.diary(MOBILE).size());
    }

    /** Waits, as a person's pace does, until the last save has reached the backend.server. */
    private void uploaded() {
        // Saved rows start in LOCAL state. An empty LOCAL query means each one has been sent.
        AppHost.waitFor("the upload", () -> diary.getLocalBabyDataModel(BabyDataModel.LOCAL).isEmpty());
    }

    /**
     * Fails if the toggle is hidden rather than clicking a view nobody could reach, then waits for
     * the save to upload.
     */
    private void tickHabit(View root, int toggle) {
        View view = diaryRow(root, "好习惯").findViewById(toggle);
        assertTrue("habit toggle shown", view.isShown());
        view.performClick();
        uploaded();
    }

    /**
     * Walks the tree depth first and clicks every shown TextView whose text equals the given one.
     * It does not stop after the first match.
     */
    private static void clickShown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickShown(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** A finger drawn leftwards across a row of the list. */
    private static void swipeLeft(View row) {
        ListView list = (ListView) row.getParent();
        // The gesture starts at the row's vertical middle and at 80% of the list's width, so it
        // stays inside the list as it moves left.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        // Four events 20 ms apart (down, two moves, up), travelling 40, 120 and 200 pixels left of
        // the start.
        float[] xs = {x, x - 40, x - 120, x - 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, actions[i], xs[i], y, 0));
        }
        // Runs the queued work of the touch handlers so the revealed buttons are laid out before
        // clickShown looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
