package com.minetro.player.renderview;

import android.graphics.Bitmap;
import android.view.View;

import com.minetro.player.media.PlayerEngine;

/**
 * Where a video's picture is drawn. Aspect ratios: 0 fit inside, 2 the video's own size,
 * 3 fill the view, 4 16:9 inside, 5 4:3 inside.
 */
public interface RenderView {

    interface RenderViewCallback {
        void onSurfaceAvailable(RenderView renderView, int width, int height);

        void onSurfaceDestroyed(RenderView renderView);

        void onSurfaceChanged(RenderView renderView, int format, int width, int height);
    }

    void setCallback(RenderViewCallback callback);

    /**
     * SurfaceRenderView hands its holder to the engine at once, whether or not the surface exists
     * yet.
     */
    void setPlayer(PlayerEngine engine);

    void setAspectRatio(int ratio);

    void setVideoSize(int width, int height);

    Bitmap getCurrentFrame();

    /**
     * The view to add to the layout.
     */
    View get();

    void release();
}
