/*
 * Singleton hub that hands a BabyTimeModel to every registered BabyTimeListener. Listeners sit in
 * a HashSet built with the object, so one instance is held once, call order is unspecified, and no
 * null checks are needed.
 */
package com.android.senba.util;

import com.android.senba.model.BabyTimeModel;

import java.util.HashSet;
import java.util.Set;

public class BabyTimeNotifier {
    /**
     * Each listener removes itself with removeListener when it is done; clearListeners removes all.
     */
    private Set<BabyTimeListener> listeners = new HashSet<BabyTimeListener>();
    private static BabyTimeNotifier instance;

    public static synchronized BabyTimeNotifier getInstance() {
        if (instance == null) {
            instance = new BabyTimeNotifier();
        }
        return instance;
    }

    public void addListener(BabyTimeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BabyTimeListener listener) {
        listeners.remove(listener);
    }

    public void notifyBabyTime(BabyTimeModel model) {
        // Iterates the live set, so a listener must not register or unregister from inside
        // onBabyTimeChanged.
        for (BabyTimeListener listener : listeners) {
            listener.onBabyTimeChanged(model);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public interface BabyTimeListener {
        public void onBabyTimeChanged(BabyTimeModel model);
    }
}
