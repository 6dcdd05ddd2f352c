/*
 * Process-wide list of update listeners; notifyListeners calls them in registration order. clear
 * discards the list and the shared instance, so callers must call getInstance again to get a
 * fresh, empty registry.
 */
package com.android.senba.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry for listener.
 */
public class ListenerRegistry {
    private static ListenerRegistry instance;

    private List<Listener> listeners = new ArrayList<Listener>();

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * Duplicates are kept and called once per registration. Adding during notifyListeners would
     * break the iteration.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onUpdate();
        }
    }

    public void clear() {
        listeners.clear();
        listeners = null;
        instance = null;
    }

    public interface Listener {
        public void onUpdate();
    }
}
