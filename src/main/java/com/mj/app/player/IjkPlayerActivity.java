package com.mj.app.player;

import com.minetro.player.media.SoftPlayer;

/** The player on line 0: the software decoder. */
public class IjkPlayerActivity extends PlayerActivity {

    public IjkPlayerActivity() {
        super(0, SoftPlayer.class);
    }
}
