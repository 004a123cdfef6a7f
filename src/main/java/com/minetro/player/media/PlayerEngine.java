package com.minetro.player.media;

import android.content.Context;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.Map;

/** A decoder as the video view drives it. open answers whether preparing started. */
public interface PlayerEngine {

    boolean open(Context context, String url, Map<String, String> headers, List<NativePlayer.MediaSource> sources);

    void start();

    void pause();

    void seekTo(int time);

    /**
     * HardPlayer allows release before any open, and twice in a row.
     */
    void release();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    void setDisplay(SurfaceHolder holder);
}
