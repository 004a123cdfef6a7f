package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mj.tv.appstore.manager.prefs.SharedPrefs;

/**
 * The pay page's "back to the store" choice: turns to the store's home (the one already open,
 * closing the screens above it, or a new one with the stored apk type, channel and package).
 */
public class TurnActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an open home is reused and the screens above it close; no
        // second home is made.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("apkType", (String) SharedPrefs.get(this, "apk_type", ""));
        intent.putExtra("channelType", (String) SharedPrefs.get(this, "channel_type", ""));
        intent.putExtra("packageName", (String) SharedPrefs.get(this, "packageName", ""));
        startActivity(intent);
        // This screen only redirects, so it closes at once.
        finish();
    }
}
