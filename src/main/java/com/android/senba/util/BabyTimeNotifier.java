package com.android.senba.util;

import com.android.senba.model.BabyTimeModel;

import java.util.HashSet;
import java.util.Set;

public class BabyTimeNotifier {
    /**
     * Listeners are never removed one by one, only all together through clearListeners.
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

    /**
     * Every listener receives the same model instance, in no fixed order.
     */
    public void notifyBabyTime(BabyTimeModel model) {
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
