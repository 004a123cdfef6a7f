package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mj.app.manager.SessionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's screens: each gets the session (appSession) that device auth keeps, and the app
 * closes through onExitApp, which finishes every screen still open.
 */
public class BaseActivity extends FragmentActivity {

    private static final List<Activity> OPEN = new ArrayList<Activity>();

    protected SessionStore appSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSession = new SessionStore(this);
        OPEN.add(this);
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }

    /** Device auth hands the session id it got here. */
    public void onSessionReceived(String sessionId) {
    }

    /** Closes the app: every screen still open finishes. */
    protected void onExitApp() {
        for (Activity activity : new ArrayList<Activity>(OPEN)) {
            activity.finish();
        }
    }
}
