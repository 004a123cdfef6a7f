/* Stand-in for a native MP3 encoder library (not available here): it encodes nothing and reports failure. */
package com.pocketdigi.utils;

public class FLameUtils {
    public FLameUtils(int numChannels, int sampleRate, int bitRate) {
    }

    public boolean raw2mp3(String rawPath, String mp3Path) {
        return false;
    }
}
