/*
 * Records which items of the diary, fairy and my sections are hidden, storing each section as a
 * string set in the private SharedPreferences file hideConfig. saveConfig writes a HideConfig's
 * three arrays under the section keys, and isDiaryHidden, isFairyHidden and isMyHidden check one
 * item against the stored set.
 */
package com.android.senba.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HideConfigStore {

    public static final String PREFS_NAME = "hideConfig";

    public static final String KEY_DIARY = "diary";
    public static final String KEY_FAIRY = "fairy";
    public static final String KEY_MY = "my";

    public static final String KEY_VACCINE = "vaccine";
    public static final String KEY_BABY_TIME = "babyTime";
    public static final String KEY_GOOD_HABIT = "goodHabit";
    public static final String KEY_UNCOMFORTABLE = "uncomfortable";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_HEAD_SIZE = "headSize";
    public static final String KEY_COSPLAY = "cosplay";

    public static final String KEY_BABY_TIME_ALIAS = "babyTime";

    private static HideConfigStore instance;
    private Context context;

    /**
     * Keeps the application context rather than the one passed, so the singleton holds no
     * activity; the first caller's context is the one used.
     */
    public static synchronized HideConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new HideConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    private HideConfigStore(Context context) {
        this.context = context;
    }

    public boolean isDiaryHidden(String item) {
        return isHidden(KEY_DIARY, item);
    }

    public boolean isFairyHidden(String item) {
        return isHidden(KEY_FAIRY, item);
    }

    public boolean isMyHidden(String item) {
        return isHidden(KEY_MY, item);
    }

    /**
     * A section with no stored set reports every item as shown, e.g. before any saveConfig.
     */
    private boolean isHidden(String keyType, String key) {
        boolean hide = false;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> sets = preferences.getStringSet(keyType, null);
        if (sets != null) {
            hide = sets.contains(key);
        }
        return hide;
    }

    /**
     * Each section is its own edit and synchronous commit, written in the order diary, fairy, my.
     */
    public void saveConfig(HideConfig config) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putStringSet(KEY_DIARY, toStringSet(config.diaryItems)).commit();
        preferences.edit().putStringSet(KEY_FAIRY, toStringSet(config.fairyItems)).commit();
        preferences.edit().putStringSet(KEY_MY, toStringSet(config.myItems)).commit();
    }

    /**
     * Null or empty input gives null, and putStringSet with null removes the key, so an empty
     * diaryItems array clears that section and isDiaryHidden then returns false.
     */
    private Set<String> toStringSet(String[] array) {
        if (array != null && array.length != 0) {
            return new HashSet<String>(Arrays.asList(array));
        }
        return null;
    }

    /**
     * Non-static inner class, so it is created through a store instance, e.g. store.new
     * HideConfig().
     */
    public class HideConfig {
        public String[] diaryItems;
        public String[] fairyItems;
        public String[] myItems;
    }

}
