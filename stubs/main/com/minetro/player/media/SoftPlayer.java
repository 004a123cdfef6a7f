/*
 * Stand-in for the player's software decoder (a native library, not in this tree): it decodes
 * through the system's MediaPlayer like HardPlayer. Not part of the program.
 */
package com.minetro.player.media;

public class SoftPlayer extends HardPlayer {

    public SoftPlayer(PlayerCallback callback) {
        super(callback);
    }
}
