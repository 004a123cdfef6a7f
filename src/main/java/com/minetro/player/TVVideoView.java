/*
 * A video view that wraps a swappable PlayerEngine, keeps an integer playback state and mode, and
 * reports engine callbacks to listeners as integer event codes. setVideoPath drives the usual
 * path: it releases the old engine, picks a new one from the settings, and stores the URL with
 * state 0. It then calls play, which opens the engine and adds a fresh render view inside a black
 * container, and onPrepared starts playback. Every state change passes through
 * setStatusOnMainThread, so the state and mode fields and the listener state callbacks change only
 * on the main thread.
 */
package com.minetro.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.minetro.player.media.DecodeMedia;
import com.minetro.player.media.HardPlayer;
import com.minetro.player.media.NativePlayer;
import com.minetro.player.media.PlayerCallback;
import com.minetro.player.media.PlayerEngine;
import com.minetro.player.media.SoftPlayer;
import com.minetro.player.renderview.RenderView;
import com.minetro.player.renderview.SurfaceRenderView;

import java.util.List;
import java.util.Map;

/*****************************************************************
 * Module Name:底层播放封装类
 * Description: 播放视频,获取videoURL
 *****************************************************************/
public class TVVideoView extends FrameLayout implements PlayerCallback,
        StateListener {

    // 当前播放状态: 0 空闲, 1 准备中, 2 播放中, 4 暂停, 5 播放完成, 6 出错
    protected int state = 0;
    // 当前播放模式
    protected int mode = 100;
    // 播放地址
    protected String url;

    /**
     * Passed to the engine when it opens; setUp leaves both null.
     */
    protected Map<String, String> headers;
    protected List<NativePlayer.MediaSource> sources;
    // 以整型事件码向监听者分发播放事件
    protected EventDispatcher listeners;
    /**
     * Kept so that a render view created later by initRenderView gets the same ratio.
     */
    protected int aspectRatio;

    private PlayerSettings settings;
    private PlayerEngine playerEngine;

    private FrameLayout container;
    private RenderView renderView;
    /**
     * Last size reported by onVideoSizeChanged; release resets both to 0.
     */
    private int width;
    private int height;

    public TVVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TVVideoView(Context context) {
        this(context, null);
    }

    public TVVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A NativePlayer engine is created up front, so release and the engine getters have an engine
     * before any video is set.
     */
    private void init(Context context) {
        settings = PlayerSettings.getInstance(context);
        listeners = new EventDispatcher();
        // 初始化Player的时候,默认使用NativePlayer
        playerEngine = PlayerFactory.getInstance(getContext()).createEngine(
                this, NativePlayer.class);

        // Black holder for the render view; -1 is MATCH_PARENT for both sides.
        container = new FrameLayout(context);
        container.setBackgroundColor(0xFF000000);
        LayoutParams params = new LayoutParams(-1, -1);
        addView(container, params);
    }

    public void setVideoPath(String url) {
        // Order matters: release frees the current engine before setDecodeMedia replaces it.
        // Player type 1 picks NativePlayer, 2 picks HardPlayer, and anything else picks
        // SoftPlayer. setUp leaves the state at 0, so play goes through prepareMediaPlayer.
        release();

        switch (settings.getPlayerType()) {
        case 1:
            setDecodeMedia(NativePlayer.class);
            break;
        case 2:
            setDecodeMedia(HardPlayer.class);
            break;
        default:
            setDecodeMedia(SoftPlayer.class);
            break;
        }
        applyAspectRatio();
        setUp(url);
        play();
    }

    // 将设置中的画面比例类型映射为渲染视图的比例值
    public void applyAspectRatio() {
        // Setting types outside 0 to 4 leave the current ratio unchanged.
        switch (settings.getAspectRatioType()) {
        case 0:
            setAspectRatio(2);
            break;
        case 1:
            setAspectRatio(3);
            break;
        case 2:
            setAspectRatio(0);
            break;
        case 3:
            setAspectRatio(4);
            break;
        case 4:
            setAspectRatio(5);
            break;
        default:
            break;
        }
    }

    @Override
    public void openVideo(String url, Map<String, String> headers,
            List<NativePlayer.MediaSource> sources) {
        // Releases only when not idle; the state is then set to 0, so the next play prepares the
        // new URL.
        if (state != 0)
            release();

        this.url = url;
        this.headers = headers;
        this.sources = sources;

        setStatusOnMainThread(0, mode);

    }

    public void setUp(String url) {
        openVideo(url, null, null);
    }

    @Override
    public void play() {
        // From 0, 5 or 6 this prepares, and from 4 it resumes; while preparing (1), togglePlayback
        // does nothing.
        if (state != 2)
            togglePlayback();
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void seekTo(int time) {
        // Seeking is refused while idle, preparing or in error, and negative times are dropped.
        if (canSeek()) {
            if (time < 0)
                return;
            doSeek(time);
        }
    }

    @Override
    public void pause() {
        if (state == 2)
            togglePlayback();
    }

    @Override
    public void setPlayListener(final PlayListener listener) {
        listeners.addListener(listener);
        // The posted task replays the current mode and state to this listener on the main thread,
        // so a listener added mid-playback starts in step.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onModeChanged(mode);
                listener.onStateChanged(state);
            }
        });
    }

    @Override
    public void removePlayListener(final PlayListener listener) {
        listeners.removeListener(listener);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onModeChanged(mode);
                listener.onStateChanged(state);
            }
        });
    }

    @Override
    public void detachPlayListener(PlayListener listener) {
        listeners.detachListener(listener);
    }

    @Override
    public void setAspectRatio(int ratio) {
        if (renderView != null)
            renderView.setAspectRatio(ratio);
        aspectRatio = ratio;
    }

    @Override
    public void setDecodeMedia(Class<? extends DecodeMedia> clazz) {
        // The previous engine is not released here; setVideoPath calls release before this.
        playerEngine = PlayerFactory.getInstance(getContext()).createEngine(
                this, clazz);
    }

    @Override
    public boolean isPlaying() {
        return playerEngine.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return playerEngine.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return playerEngine.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return playerEngine.getBufferPercentage();
    }

    @Override
    public int getCurrentMode() {
        return mode;
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    @Override
    public Bitmap getCurrentFrame() {
        return renderView == null ? null : renderView.getCurrentFrame();
    }

    @Override
    public void release() {
        // The engine is released first, then the render view; the state returns to 0, the size
        // resets, and event 88 is sent.
        playerEngine.release();
        releaseRenderView();
        setStatusOnMainThread(0, mode);
        resetVideoSize();
        listeners.dispatch(88);
    }

    @Override
    public void onPrepared(PlayerEngine engine) {
        Logger.log("onPrepared");
        // Playback starts as soon as the engine is prepared, without waiting for another play
        // call.
        engine.start();
        setStatusOnMainThread(2, mode);
        listeners.dispatch(11);
        listeners.dispatch(12, 1);
    }

    @Override
    public void onCompletion(PlayerEngine engine) {
        Logger.log("onCompletion");
        setStatusOnMainThread(5, mode);
        listeners.dispatch(18);
    }

    @Override
    public void onSeekComplete(PlayerEngine engine) {
        Logger.log("onSeekComplete");
        listeners.dispatch(20, getCurrentPosition());
    }

    @Override
    public void onInfo(PlayerEngine engine, int what, int extra) {
        Logger.log("onInfo what:" + what + " extra:" + extra);
        // 信息码 804/805 且 extra 为 -1004 时按播放错误处理
        boolean isErrorH265 = ((what == 804) | (what == 805))
                & (extra == -1004);
        if (isErrorH265) {
            onError(engine, what, extra);
        }

        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onLoadingChanged(true);
            listeners.dispatch(14,
                    getCurrentPosition());
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onLoadingChanged(false);
            listeners.dispatch(15,
                    getCurrentPosition());
        }
    }

    @Override
    public void onVideoSizeChanged(PlayerEngine engine, int width, int height) {
        Logger.log("onVideoSizeChanged width:" + width + " height:" + height);
        // Relies on a render view existing, which holds once prepareMediaPlayer has opened the
        // engine.
        renderView.setVideoSize(width, height);
        this.width = width;
        this.height = height;

        listeners.dispatch(17, width, height);
    }

    @Override
    public void onError(PlayerEngine engine, int what, int extra) {
        Logger.log("onErrorwhat:" + what + " extra:" + extra);
        // After this, canSeek is false, and play prepares again through togglePlayback, because
        // state 6 leads to prepareMediaPlayer.
        engine.release();
        setStatusOnMainThread(6, mode);
        listeners.dispatch(16, what, extra);
    }

    @Override
    public void onBufferingUpdate(PlayerEngine engine, float percent) {
        setBufferProgress(percent);
        // percent is a fraction, so 0.42 is dispatched as 42.
        listeners.dispatch(19,
                (int) (percent * 100));
    }

    protected void resetVideoSize() {
        width = 0;
        height = 0;
    }

    private void setStatusOnMainThread(final int status, final int mode) {
        // Engine callbacks may arrive on other threads; there the update is posted, so the fields
        // change only when the main thread runs it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyStatus(status, mode);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    applyStatus(status, mode);
                }
            });
        }
    }

    protected void applyStatus(int status, int mode) {
        Logger.log("status:" + status + " mode:" + mode);
        if (status == 2) {
            // The screen is kept on only while playing; every other status lets it turn off.
            SystemUtil.keepScreenOn(getContext());
        } else {
            SystemUtil.allowScreenOff(getContext());
        }

        int oldStatus = state;
        int oldMode = this.mode;
        this.state = status;
        this.mode = mode;

        // Listeners hear only real changes, so repeating the same status or mode sends nothing.
        if (oldStatus != state) {
            listeners.dispatchStateChanged(status);
        }
        if (oldMode != this.mode) {
            listeners.dispatchModeChanged(mode);
        }
    }

    protected void togglePlayback() {
        // A null or empty URL makes play and pause do nothing.
        if (TextUtils.isEmpty(url))
            return;
        if (state == 0) {
            prepareMediaPlayer();
        } else if (state == 2) {
            playerEngine.pause();
            setStatusOnMainThread(4, mode);
            listeners.dispatch(13);
        } else if (state == 4) {
            playerEngine.start();
            setStatusOnMainThread(2, mode);
            listeners.dispatch(12);
        } else if (state == 5 || state == 6) {
            prepareMediaPlayer();
        }
    }

    /**
     * 打开视频
     */
    protected void prepareMediaPlayer() {
        Logger.log("prepareMediaPlayer [" + hashCode() + "] ");
        // The old render view is removed first; if open fails, the state stays as it was and no
        // render view is added.
        releaseRenderView();
        boolean opened = playerEngine.open(getContext(), url, headers, sources);
        if (opened) {
            initRenderView();
            setStatusOnMainThread(1, mode);
            listeners.dispatch(10);
        }
    }

    private void initRenderView() {
        renderView = PlayerFactory.getInstance(getContext()).createRenderView(
                getContext());
        // The engine is attached to the render view only once its surface is ready.
        renderView.setCallback(new RenderView.RenderViewCallback() {
            @Override
            public void onSurfaceAvailable(RenderView renderView, int width,
                    int height) {
                renderView.setPlayer(playerEngine);
            }

            @Override
            public void onSurfaceDestroyed(RenderView renderView) {
                // Only a SurfaceRenderView detaches the display when its surface goes away.
                if (renderView instanceof SurfaceRenderView) {
                    playerEngine.setDisplay(null);
                }
            }

            @Override
            public void onSurfaceChanged(RenderView renderView, int format,
                    int width, int height) {
            }
        });
        // Applies the ratio stored by setAspectRatio, which may have been set while no render view
        // existed.
        renderView.setAspectRatio(aspectRatio);
        FrameLayout.LayoutParams lp = new LayoutParams(-1, -1, Gravity.CENTER);
        container.addView(renderView.get(), lp);
    }

    private void releaseRenderView() {
        // The view is taken out of the container before the render view is released.
        container.removeAllViews();
        if (renderView != null) {
            renderView.release();
            renderView = null;
        }
    }

    private void doSeek(int time) {
        // Playing or paused seeks in place; from completed (5) it seeks, restarts and returns to
        // playing. Event 21 with the requested time is sent afterwards in each case.
        if (state == 2 || state == 4) {
            playerEngine.seekTo(time);
        }
        if (state == 5) {
            playerEngine.seekTo(time);
            playerEngine.start();
            setStatusOnMainThread(2, mode);
            listeners.dispatch(12);
        }
        listeners.dispatch(21, time);
    }

    protected boolean canSeek() {
        return state != 0 & state != 1
                & state != 6;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    /**
     * Empty hooks for subclasses: onInfo calls this on buffering start and end, and
     * onBufferingUpdate calls setBufferProgress.
     */
    protected void onLoadingChanged(boolean loading) {

    }

    protected void setBufferProgress(float percent) {

    }

}
