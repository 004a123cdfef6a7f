package com.mj.tv.appstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.mj.app.manager.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.util.DeviceInfo;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's screens: each gets the session (appSession) that device auth keeps, and the app
 * closes through onExitApp, which finishes every screen still open.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Holds every screen from its onCreate until its onDestroy, so onExitApp can finish them all.
     */
    private static final List<Activity> OPEN = new ArrayList<Activity>();

    protected SessionStore appSession;
    protected int densityDpi;
    /** The store's apk type and channel, and the session id, as the home stored them. */
    protected String apkType;
    protected String channelType;
    protected String jsessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSession = new SessionStore(this);
        densityDpi = DeviceInfo.getDensityDpi(this);
        // An empty string when the home hasn't stored them yet; the String default makes get
        // return a String.
        apkType = (String) SharedPrefs.get(this, "apk_type", "");
        channelType = (String) SharedPrefs.get(this, "channel_type", "");
        // Needs appSession, so this line stays after it is created.
        jsessionId = appSession.getAuthority();
        OPEN.add(this);
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }

    /** Makes each page change of the pager take the given milliseconds. */
    protected void setScrollDuration(ViewPager viewPager, final int duration) {
        try {
            // The pager's scroller sits in a private field, reached by reflection; if this fails,
            // the pager keeps its default timing.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new Scroller(this, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Device auth hands the session id it got here. */
    public void onSessionReceived(String sessionId) {
    }

    /** Closes the app: every screen still open finishes. */
    protected void onExitApp() {
        // Loops over a copy, since a screen's onDestroy removes it from OPEN and would otherwise
        // change the list mid-loop.
        for (Activity activity : new ArrayList<Activity>(OPEN)) {
            activity.finish();
        }
    }
}
