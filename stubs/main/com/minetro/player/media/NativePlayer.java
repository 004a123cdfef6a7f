/*
 * Stand-in for the player's native decoder (a device-level library, not in this tree): it
 * decodes through the system's MediaPlayer like HardPlayer. Not part of the program.
 */
package com.minetro.player.media;

public class NativePlayer extends HardPlayer {

    /** One source of a video made of several. */
    public static class MediaSource {
    }

    public NativePlayer(PlayerCallback callback) {
        super(callback);
    }
}
