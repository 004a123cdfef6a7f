package com.minetro.player;

/** Hears a video view: its mode and state changes, and its events by integer code. */
public interface PlayListener {

    void onModeChanged(int mode);

    void onStateChanged(int state);

    /**
     * Through EventDispatcher.dispatch with no extra values, args is an empty array.
     */
    void onEvent(int event, int... args);
}
