/*
 * Fans out play events, state changes and mode changes to every registered listener, in the order
 * they were added. Because the copy-on-write list is iterated over a snapshot, a listener may add
 * or remove listeners during a dispatch; the loop in progress does not see the change.
 */
package com.minetro.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands a video view's events to its listeners. */
public class EventDispatcher {

    private final List<PlayListener> listeners = new CopyOnWriteArrayList<PlayListener>();

    public void addListener(PlayListener listener) {
        // Adding a listener that is already present does nothing, so each listener hears each
        // event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayListener listener) {
        listeners.remove(listener);
    }

    /**
     * Same effect as removeListener.
     */
    public void detachListener(PlayListener listener) {
        removeListener(listener);
    }

    public void dispatch(int event, int... args) {
        for (PlayListener listener : listeners) {
            listener.onEvent(event, args);
        }
    }

    public void dispatchStateChanged(int state) {
        for (PlayListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void dispatchModeChanged(int mode) {
        for (PlayListener listener : listeners) {
            listener.onModeChanged(mode);
        }
    }
}
