/*
 * Process-wide holder for loaded baby data: a two-level int-keyed SparseArray of BabyDataModel, a
 * flat model list and a current date string, plus a set of CacheListener callbacks. Loading code
 * stores data through the setters and calls the notify methods, which pass each event to every
 * registered listener. addListener keeps at most one listener per concrete class. clearCache drops
 * the data but keeps listeners; release also drops listeners and the singleton, so the next
 * getInstance starts empty.
 */
package com.android.senba.util;

import android.util.Log;
import android.util.SparseArray;

import com.android.senba.model.BabyDataModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 缓存
 */
public class BabyDataCache {
    /**
     * Stored by reference from setBabyDataByDay, so the clear() in clearCache and release also
     * empties the caller's array.
     */
    private SparseArray<SparseArray<BabyDataModel>> babyDataByDay;

    private Set<CacheListener> listeners;

    private String currentDate;

    private static BabyDataCache instance;

    /**
     * Created lazily on first call; synchronized so concurrent first calls build one instance.
     * After release nulls instance, the next call makes a new, empty cache.
     */
    public static synchronized BabyDataCache getInstance() {
        if (instance == null) {
            instance = new BabyDataCache();
        }
        return instance;
    }

    public void addListener(CacheListener listener) {
        if (listeners == null) {
            listeners = new HashSet<CacheListener>();
        }
        // Iterating a copy lets matching entries be removed from listeners without a
        // ConcurrentModificationException. Example: with an instance of class A registered, adding
        // a second A removes the first; re-adding the same instance removes it and then adds it
        // back.
        Set newSet = new HashSet();
        newSet.addAll(listeners);

        // only one listener per class is kept
        for (Object obj : newSet) {
            if (obj.getClass().equals(listener.getClass())) {
                listeners.remove(obj);
            }
        }
        newSet.clear();

        listeners.add(listener);
    }

    public void removeListener(CacheListener listener) {
        if (listeners != null && listeners.size() > 0 && listener != null) {
            if (listeners.contains(listener)) {
                Log.e("onCaching", "remove object:" + listener);
                listeners.remove(listener);
            }
        }
    }

    public void setBabyDataByDay(SparseArray<SparseArray<BabyDataModel>> babyDataByDay) {
        this.babyDataByDay = babyDataByDay;
    }

    public SparseArray<SparseArray<BabyDataModel>> getBabyDataByDay() {
        return babyDataByDay;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void notifyLoadStart() {
        if (listeners != null) {
            // Walks the live set, so a listener must not add or remove listeners inside this
            // callback; notifyClear iterates a copy instead.
            for (CacheListener listener : listeners) {
                listener.onLoadStart();
            }
        }
    }

    public void notifyLoadEnd() {
        if (listeners != null) {
            for (CacheListener listener : listeners) {
                listener.onLoadEnd();
            }
        }
    }

    public void notifyUpdate() {
        if (listeners != null) {
            for (CacheListener listener : listeners) {
                listener.onUpdate2();
            }
        }
    }

    public void notifyClear() {
        if (listeners != null) {
            // A copy: the diary's reload rebuilds the week pages, and the page then shown registers.
            for (CacheListener listener : new ArrayList<CacheListener>(listeners)) {
                listener.onClear();
            }
        }
    }

    /**
     * Unlike clearCache, also drops every listener and the singleton reference; currentDate stays
     * on the old object and does not carry over to the next instance.
     */
    public void release() {
        if (babyDataByDay != null) {
            babyDataByDay.clear();
            babyDataByDay = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        if (babyDataList != null) {
            babyDataList.clear();
            babyDataList = null;
        }
        instance = null;
    }

    /**
     * Listeners and currentDate are kept, so registered listeners still receive events for the
     * next load.
     */
    public void clearCache() {
        if (babyDataByDay != null) {
            babyDataByDay.clear();
            babyDataByDay = null;
        }
        if (babyDataList != null) {
            babyDataList.clear();
            babyDataList = null;
        }
    }

    private List<BabyDataModel> babyDataList;

    public void setBabyDataList(List<BabyDataModel> list) {
        this.babyDataList = list;
    }

    public List<BabyDataModel> getBabyDataList() {
        return babyDataList;
    }

    public interface CacheListener {
        public void onLoadStart();
        public void onLoadEnd();

        public void onUpdate2();
        public void onClear();
    }
}
