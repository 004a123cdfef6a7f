package com.minetro.player.media;

/** What a decoder reports back to its video view. */
public interface PlayerCallback {

    /**
     * engine is the decoder that reports, never the system player underneath it.
     */
    void onPrepared(PlayerEngine engine);

    void onCompletion(PlayerEngine engine);

    void onSeekComplete(PlayerEngine engine);

    void onInfo(PlayerEngine engine, int what, int extra);

    void onVideoSizeChanged(PlayerEngine engine, int width, int height);

    void onError(PlayerEngine engine, int what, int extra);

    /** percent: the part buffered, 0 to 1. */
    void onBufferingUpdate(PlayerEngine engine, float percent);
}
