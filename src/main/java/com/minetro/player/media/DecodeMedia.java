package com.minetro.player.media;

/** A decoder the video view can choose; made with the callback it reports to. */
public abstract class DecodeMedia implements PlayerEngine {

    protected final PlayerCallback callback;

    /**
     * Subclasses must keep a public constructor with just this parameter: PlayerFactory builds
     * them by reflection.
     */
    public DecodeMedia(PlayerCallback callback) {
        this.callback = callback;
    }
}
