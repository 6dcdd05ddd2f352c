/*
 * Saves a hide config through the store and checks each section reads it on its own: the diary
 * section hides its listed keys, the fairy and my sections hide nothing. Saving again with no
 * diary list unhides what was hidden.
 */
package com.android.senba.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideConfigStoreTest {

    @Test
    public void savedConfigHidesItsItemsPerSectionAndAnEmptySectionHidesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        HideConfigStore store = HideConfigStore.getInstance(app);
        // HideConfig is an inner class, so it is created through this store instance.
        HideConfigStore.HideConfig config = store.new HideConfig();
        config.diaryItems = new String[]{HideConfigStore.KEY_WEIGHT, HideConfigStore.KEY_VACCINE};
        // An empty array for the my section, which must hide nothing, as the last assertion for it
        // checks.
        config.myItems = new String[0];
        store.saveConfig(config);

        assertTrue(store.isDiaryHidden(HideConfigStore.KEY_WEIGHT));
        assertFalse(store.isDiaryHidden(HideConfigStore.KEY_HEIGHT));
        // The same key hidden in the diary section stays visible in the others.
        assertFalse(store.isFairyHidden(HideConfigStore.KEY_WEIGHT));
        assertFalse(store.isMyHidden(HideConfigStore.KEY_WEIGHT));

        // A null list, saved again, must undo the earlier diary hiding.
        config.diaryItems = null;
        store.saveConfig(config);
        assertFalse(store.isDiaryHidden(HideConfigStore.KEY_WEIGHT));
    }
}
