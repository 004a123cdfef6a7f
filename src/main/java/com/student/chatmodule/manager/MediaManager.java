package com.student.chatmodule.manager;

import android.media.MediaPlayer;

/** The player of recorded answers; the dialog's seek bar follows its position. */
public class MediaManager {
    /**
     * One player per manager. Its position and duration are in milliseconds.
     */
    private final MediaPlayer player = new MediaPlayer();

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }
}
