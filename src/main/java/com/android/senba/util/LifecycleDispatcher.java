/*
 * Singleton that broadcasts close events to LifecycleListener objects held in a lazily created
 * HashSet. notifyStart calls onCloseRequested and notifyStop calls onCloseCanceled on each
 * listener; every method does nothing while the set does not yet exist.
 */
package com.android.senba.util;

import java.util.HashSet;
import java.util.Set;

public class LifecycleDispatcher {

    private Set<LifecycleListener> listeners;

    /**
     * Public, so code outside getInstance can read or replace it.
     */
    public static LifecycleDispatcher instance;

    public static synchronized LifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new LifecycleDispatcher();
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        if (listeners == null) {
            listeners = new HashSet<LifecycleListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void notifyStart() {
        if (listeners != null) {
            // Walks the live set, so a listener must not add or remove listeners during the
            // callback.
            for (LifecycleListener listener : listeners) {
                listener.onCloseRequested();
            }
        }
    }

    public void notifyStop() {
        if (listeners != null) {
            for (LifecycleListener listener : listeners) {
                listener.onCloseCanceled();
            }
        }
    }

    public interface LifecycleListener {
        void onCloseRequested();

        void onCloseCanceled();
    }

}
