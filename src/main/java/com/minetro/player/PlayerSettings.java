/*
 * Reads both settings as ints from a private preferences file, through one process-wide instance
 * built from the application context. A key that has never been written reads as 0.
 */
package com.minetro.player;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's settings: the decoder type and the picture's aspect ratio type. */
public class PlayerSettings {

    private static PlayerSettings instance;

    private final SharedPreferences prefs;

    private PlayerSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PlayerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerSettings(context);
        }
        return instance;
    }

    public int getPlayerType() {
        return prefs.getInt("player_type", 0);
    }

    public int getAspectRatioType() {
        return prefs.getInt("aspect_ratio_type", 0);
    }
}
