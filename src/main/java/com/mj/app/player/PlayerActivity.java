/*
 * Drives a TVVideoView with the decoder class fixed by the constructor; subclasses choose another
 * line number and decoder. onCreate sets the url from the intent, the decoder and the aspect
 * ratio, then plays and starts a once-per-second clock. The result from the exit screen decides
 * whether to leave, switch to the other player activity or resume. onDestroy stops the clock
 * before releasing the view.
 */
package com.mj.app.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.minetro.player.PlayListener;
import com.minetro.player.TVVideoView;
import com.minetro.player.media.DecodeMedia;
import com.minetro.player.media.HardPlayer;
import com.mj.app.util.TimeFormatter;
import com.mj.sdk.config.RequestCodes;

/**
 * Plays the video at "playerURL" on line 1, the system's player. BACK opens VideoExitActivity;
 * leaving answers RequestCodes.PLAYER_REQUEST to the screen that started it.
 */
public class PlayerActivity extends Activity {

    /**
     * The request code for the exit screen; onActivityResult ignores results that arrive with any
     * other request code.
     */
    private static final int EXIT_REQUEST = 1;

    private final int line;
    private final Class<? extends DecodeMedia> decoder;
    private TVVideoView videoView;
    private TextView timeText;
    private final Handler handler = new Handler();

    /**
     * Reposts itself every 1000 ms until onDestroy removes it. The text updates only while the
     * state is 2; for example, a position of 3725000 ms shows as 01:02:05.
     */
    private final Runnable showTime = new Runnable() {
        @Override
        public void run() {
            if (videoView.getCurrentState() == 2) {
                timeText.setText(TimeFormatter.formatDuration(videoView.getCurrentPosition()) + " / "
                        + TimeFormatter.formatDuration(videoView.getDuration()));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public PlayerActivity() {
        this(1, HardPlayer.class);
    }

    protected PlayerActivity(int line, Class<? extends DecodeMedia> decoder) {
        this.line = line;
        this.decoder = decoder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = (TVVideoView) findViewById(R.id.player_video_view);
        timeText = (TextView) findViewById(R.id.player_time_tv);
        videoView.setPlayListener(new PlayListener() {
            @Override
            public void onModeChanged(int mode) {
            }

            @Override
            public void onStateChanged(int state) {
                // State 5 ends the activity through leave, which answers the screen that started
                // it.
                if (state == 5) {
                    leave();
                }
            }

            @Override
            public void onEvent(int event, int... args) {
            }
        });
        videoView.setUp(getIntent().getStringExtra("playerURL"));
        videoView.setDecodeMedia(decoder);
        videoView.applyAspectRatio();
        videoView.play();
        handler.post(showTime);
    }

    @Override
    public void onBackPressed() {
        videoView.pause();
        Intent intent = new Intent(this, VideoExitActivity.class);
        // The line number tells the exit screen which player is currently showing.
        intent.putExtra("flag", line);
        intent.putExtra("videoUrl", videoView.getUrl());
        startActivityForResult(intent, EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != EXIT_REQUEST) {
            return;
        }
        // 0 is also Activity.RESULT_CANCELED, so an exit screen closed without setting a result
        // also makes this activity leave.
        if (resultCode == 0) {
            leave();
        } else if (resultCode == 123 || resultCode == 321) {
            Intent intent = new Intent(this, resultCode == 123 ? IjkPlayerActivity.class : PlayerActivity.class);
            // Copying the extras passes the same playerURL on. FORWARD_RESULT hands the new
            // activity's eventual result to the screen that started this one, which is why this
            // activity finishes right after.
            intent.putExtras(getIntent());
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        } else {
            videoView.resume();
        }
    }

    private void leave() {
        // The result code is PLAYER_REQUEST itself, with no data intent.
        setResult(RequestCodes.PLAYER_REQUEST);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The clock is removed before the view is released, so no later tick queries a released
        // view.
        handler.removeCallbacks(showTime);
        videoView.release();
        super.onDestroy();
    }
}
