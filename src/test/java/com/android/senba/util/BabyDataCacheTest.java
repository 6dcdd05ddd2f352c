package com.android.senba.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The diary cache's notifications reach every listener, even one whose callback changes who listens. */
public class BabyDataCacheTest {

    /** A shown calendar page: on a reload its pager shows a fresh page of the same kind, which registers in its place. */
    private static class WeekPage implements BabyDataCache.CacheListener {
        /**
         * How many times onClear reached this page.
         */
        int cleared;

        public void onLoadStart() {
        }

        public void onLoadEnd() {
        }

        public void onUpdate2() {
        }

        public void onClear() {
            cleared++;
            // Registers during notifyClear: the cache must neither throw nor call the newcomer in
            // the same pass, or each newcomer would add yet another.
            BabyDataCache.getInstance().addListener(fresh());
        }

        WeekPage fresh() {
            return new WeekPage();
        }
    }

    private static class MonthPage extends WeekPage {
        @Override
        WeekPage fresh() {
            return new MonthPage();
        }
    }

    @Test
    public void aClearReachesEveryPageThoughEachRegistersItsSuccessor() {
        WeekPage week = new WeekPage(), month = new MonthPage();
        BabyDataCache.getInstance().addListener(week);
        BabyDataCache.getInstance().addListener(month);

        BabyDataCache.getInstance().notifyClear();

        // Each page registered before the clear is cleared exactly once.
        assertEquals(1, week.cleared);
        assertEquals(1, month.cleared);
    }
}
