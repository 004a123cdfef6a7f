package com.mj.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session id (authority) that device auth got from the backend, the channel it was got
 * for, and this terminal's id.
 */
public class SessionStore {

    private static final String FILE_NAME = "app_session";

    private final SharedPreferences prefs;

    public SessionStore(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getAuthority() {
        // Empty text, not null, while there is no session.
        return prefs.getString("authority", "");
    }

    public void saveAuthority(String authority, String channelType) {
        // Authority and channel are written in one edit, so they are saved together.
        prefs.edit().putString("authority", authority).putString("channel_type", channelType).apply();
    }

    /** The terminal's id: made once, kept until release. */
    public String getTerminalId() {
        // The id is a random UUID, made on the first call and kept until release.
        String terminalId = prefs.getString("terminal_id", null);
        if (terminalId == null) {
            terminalId = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("terminal_id", terminalId).apply();
        }
        return terminalId;
    }

    /** Forgets the session, so the next start authenticates anew. */
    public void release() {
        // Clears terminal_id too, so the next getTerminalId makes a new one.
        prefs.edit().clear().apply();
    }
}
