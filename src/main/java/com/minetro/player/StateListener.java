/*
 * Declares what a video view exposes. openVideo takes a url, its request headers and a list of
 * media sources; play, pause, resume and seekTo drive playback; listener registration mirrors
 * EventDispatcher's add, remove and detach; the getters report the current position, duration,
 * buffering, mode, state and video size. release ends the view's use.
 */
package com.minetro.player;

import android.graphics.Bitmap;

import com.minetro.player.media.DecodeMedia;
import com.minetro.player.media.NativePlayer;

import java.util.List;
import java.util.Map;

/** The controls and state of a video view: what it plays, how, and where it is. */
public interface StateListener {

    void openVideo(String url, Map<String, String> headers, List<NativePlayer.MediaSource> sources);

    void play();

    void resume();

    void seekTo(int time);

    void pause();

    void setPlayListener(PlayListener listener);

    void removePlayListener(PlayListener listener);

    void detachPlayListener(PlayListener listener);

    void setAspectRatio(int ratio);

    void setDecodeMedia(Class<? extends DecodeMedia> clazz);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    int getCurrentMode();

    int getCurrentState();

    Bitmap getCurrentFrame();

    void release();

    int getVideoWidth();

    int getVideoHeight();
}
