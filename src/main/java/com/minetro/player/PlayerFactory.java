/*
 * Provides a shared factory for decoders and render views. createEngine builds the requested
 * decoder class through its constructor that takes a PlayerCallback, and every render view it
 * makes is a SurfaceRenderView.
 */
package com.minetro.player;

import android.content.Context;

import com.minetro.player.media.DecodeMedia;
import com.minetro.player.media.PlayerCallback;
import com.minetro.player.media.PlayerEngine;
import com.minetro.player.renderview.RenderView;
import com.minetro.player.renderview.SurfaceRenderView;

/** Makes a video view's decoders and render views. */
public class PlayerFactory {

    private static final PlayerFactory INSTANCE = new PlayerFactory();

    /**
     * The context is ignored; every call returns the same instance.
     */
    public static PlayerFactory getInstance(Context context) {
        return INSTANCE;
    }

    public PlayerEngine createEngine(PlayerCallback callback, Class<? extends DecodeMedia> clazz) {
        try {
            return clazz.getConstructor(PlayerCallback.class).newInstance(callback);
        } catch (Exception e) {
            // Any reflective failure, such as a class without a public PlayerCallback constructor,
            // or an abstract class, becomes an IllegalArgumentException that keeps the cause.
            throw new IllegalArgumentException("no decoder " + clazz, e);
        }
    }

    public RenderView createRenderView(Context context) {
        return new SurfaceRenderView(context);
    }
}
