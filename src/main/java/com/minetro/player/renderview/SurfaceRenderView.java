/*
 * Provides a SurfaceView whose holder the engine draws into once setPlayer is called. The holder's
 * create, change and destroy events are forwarded to the RenderViewCallback. setAspectRatio and
 * setVideoSize only store values and request a new layout; onMeasure then shrinks one side of the
 * offered space so that the view matches the chosen ratio.
 */
package com.minetro.player.renderview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.minetro.player.media.PlayerEngine;

/** Draws the video on a SurfaceView, sized to the aspect ratio chosen. */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {

    private RenderViewCallback callback;
    private int aspectRatio;
    private int videoWidth;
    private int videoHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void setCallback(RenderViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPlayer(PlayerEngine engine) {
        // Connects the engine to this view's holder; the engine's setDisplay decides what happens
        // when it has no player yet.
        engine.setDisplay(getHolder());
    }

    @Override
    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /** A surface's pixels cannot be read back, so there is no frame to give. */
    @Override
    public Bitmap getCurrentFrame() {
        return null;
    }

    @Override
    public View get() {
        return this;
    }

    @Override
    public void release() {
        // Unregistering from the holder and dropping the callback stop surface events from
        // reaching the old owner.
        getHolder().removeCallback(this);
        callback = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Mode 4 forces 16:9 and mode 5 forces 4:3. Any other mode uses the video's own ratio,
        // which is 0 while the video height is still unknown.
        float ratio = aspectRatio == 4 ? 16f / 9 : aspectRatio == 5 ? 4f / 3
                : videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
        // Mode 3, or a ratio of 0, keeps the whole offered space. Otherwise the longer side is
        // cut: offered 1920×1200 at 16:9, 1920 is not greater than 1200×1.78≈2133, so the height
        // becomes 1920/1.78=1080.
        if (aspectRatio != 3 && ratio > 0) {
            // Mode 2 first caps the space at the video's own size. A 640×360 video in 1920×1080
            // stays 640×360, since the ratio already fits.
            if (aspectRatio == 2) {
                width = Math.min(width, videoWidth);
                height = Math.min(height, videoHeight);
            }
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (callback != null) {
            // These are the view's laid-out dimensions, not the surface size; the actual size
            // arrives later through surfaceChanged.
            callback.onSurfaceAvailable(this, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(this, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceDestroyed(this);
        }
    }
}
