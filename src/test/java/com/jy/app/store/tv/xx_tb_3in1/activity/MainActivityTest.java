/*
 * Tests the launcher screen. With phone-state permission granted, it starts the store's home with
 * channelType DangBei and finishes. With the write-settings app op errored, it requests
 * permissions, answers a denial with a toast and a new permission request, and starts nothing when
 * the result comes back empty.
 */
package com.jy.app.store.tv.xx_tb_3in1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherHandsOverToTheStoreHome() {
        // Granting the permission up front leaves the launcher nothing to ask, so it goes straight
        // on to the store.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        Intent home = shadowOf(launcher).getNextStartedActivity();
        // Both screens are named MainActivity, so the store's one is written fully qualified.
        assertEquals(com.mj.tv.appstore.activity.MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("DangBei", home.getStringExtra("channelType"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusingPhoneStateStopsAtTheLauncherWithItsToast() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        // The result is answered with exactly the permissions the launcher asked for, so it
        // matches its request.
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        launcher.onRequestPermissionsResult(100, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("您取消了授权！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        launcher.onRequestPermissionsResult(100, new String[0], new int[0]); // an interrupted request
        // getNextStartedActivity already took the denial's intent from the queue, so an empty
        // queue here proves the empty result started nothing.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
