/*
 * Wraps at most one MediaPlayer at a time. open releases any old player, registers this object for
 * all seven player events, sets the url and headers, and starts asynchronous preparation. Each
 * event is passed on to the PlayerCallback given at construction, with this engine as the source.
 * While no player exists, the control calls do nothing and the getters return 0 or false.
 */
package com.minetro.player.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.minetro.player.Logger;

import java.util.List;
import java.util.Map;

/** Decodes through the system's MediaPlayer. */
public class HardPlayer extends DecodeMedia implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    private MediaPlayer player;
    private int bufferPercentage;

    public HardPlayer(PlayerCallback callback) {
        super(callback);
    }

    @Override
    public boolean open(Context context, String url, Map<String, String> headers, List<NativePlayer.MediaSource> sources) {
        // Releasing first means a second open does not leave the previous player running, and the
        // buffer percentage starts again from 0.
        release();
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setDataSource(context, Uri.parse(url), headers);
            // prepareAsync returns at once, so true only means preparation began; readiness is
            // reported later through onPrepared and callback.onPrepared.
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            Logger.log("open failed: " + e);
            // On any failure, for example a bad url or an I/O error from setDataSource, the
            // half-built player is released and set to null, so later calls become no-ops.
            release();
            return false;
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            // Setting the field to null makes the guards in the other methods treat the engine as
            // closed and makes a second release harmless.
            player = null;
        }
        bufferPercentage = 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        callback.onPrepared(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        callback.onCompletion(this);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        callback.onSeekComplete(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        callback.onInfo(this, what, extra);
        // Returning true tells MediaPlayer that the info event was handled.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        callback.onVideoSizeChanged(this, width, height);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        callback.onError(this, what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The stored value stays a 0–100 integer for getBufferPercentage, while the callback
        // receives a fraction; 45 becomes 0.45f.
        bufferPercentage = percent;
        callback.onBufferingUpdate(this, percent / 100f);
    }
}
