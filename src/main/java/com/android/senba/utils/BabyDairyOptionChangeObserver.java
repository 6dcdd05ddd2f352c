package com.android.senba.utils;

import com.android.senba.model.BabyDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the diary calendars that a day was clicked or that the diary table changed, and holds the
 * diary records changed in memory but not yet read back from the database.
 */
public class BabyDairyOptionChangeObserver {
    private static BabyDairyOptionChangeObserver instance;
    private List<IBabyDairyOptionDataChangeObserver> observers = new ArrayList<IBabyDairyOptionDataChangeObserver>();
    private List<BabyDataModel> updateBabyDataModels = new ArrayList<BabyDataModel>();

    public static synchronized BabyDairyOptionChangeObserver newInstance() {
        if (instance == null) {
            instance = new BabyDairyOptionChangeObserver();
        }
        return instance;
    }

    public void addObserver(IBabyDairyOptionDataChangeObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(IBabyDairyOptionDataChangeObserver observer) {
        observers.remove(observer);
    }

    public List<BabyDataModel> getUpdateBabyDataModels() {
        return updateBabyDataModels;
    }

    public void notifyClickDateChange() {
        for (IBabyDairyOptionDataChangeObserver observer : observers) {
            observer.notifyClickDateChange();
        }
    }

    public void notifyDBChange() {
        for (IBabyDairyOptionDataChangeObserver observer : observers) {
            observer.notifyDBChange();
        }
    }

    public interface IBabyDairyOptionDataChangeObserver {
        void notifyDataChange();

        void notifyClickDateChange();

        void notifyDBChange();

        void backToToday();
    }
}
