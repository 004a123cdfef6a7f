/*
 * Tests ExitActivity. Pressing back on MainActivity starts the exit screen, which fills its
 * picture row with one image; clicking exit finishes both screens. With Glide's requests paused,
 * long-pressing a picture that has not loaded must still open the save dialog. With storage
 * permissions granted but the app's folder name taken by a file, choosing the first dialog item
 * must not end in the success toast.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void backOnTheHomeShowsTheDictionaryAndLeavingClosesTheApp() throws Exception {
        StubServer.start();
        // The home screen gets its apk type and channel as extras.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("apkType", "xx_tb_3in1").putExtra("channelType", "BH");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        home.onBackPressed();
        // This consumes the started intent, which is then used to build the exit screen with
        // whatever extras home put on it.
        Intent exitIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        LinearLayout pictures = (LinearLayout) exit.findViewById(R.id.exit_3_llayout_kf_pic);
        until(() -> pictures.getChildCount() == 1);
        exit.findViewById(R.id.exit_3_exit_tv).performClick();
        // Clicking exit must finish the home screen as well as the exit screen.
        assertTrue(home.isFinishing() && exit.isFinishing());
    }

    @Test
    public void longPressingThePictureBeforeItHasLoadedOpensTheSaveMenu() throws Exception {
        StubServer.start();
        // setupActivity gives the screen no extras, so the apk type is stored in the prefs
        // instead.
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "apk_type", "xx_tb_3in1");
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        // Paused requests keep the picture from loading while the long press happens.
        Glide.with(exit).pauseRequests(); // the picture is still loading
        exit.showServiceImages(HttpClient.getDictionary("kf_qq_v2"));
        LinearLayout pictures = (LinearLayout) exit.findViewById(R.id.exit_3_llayout_kf_pic);
        pictures.getChildAt(pictures.getChildCount() - 1).performLongClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void savingThePictureWhereStorageCannotBeWrittenShowsNoSuccess() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.put(app, "apk_type", "xx_tb_3in1");
        // With both storage permissions granted, only the blocked folder can stop the save.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        // a file holds the name of the app's picture folder, so the picture can't be written there
        assertTrue(new File(Environment.getExternalStorageDirectory(), exit.getString(R.string.app_name)).createNewFile());
        LinearLayout pictures = (LinearLayout) exit.findViewById(R.id.exit_3_llayout_kf_pic);
        // The test waits for the drawable so that a loaded image is what gets saved.
        until(() -> pictures.getChildCount() == 1 && ((ImageView) pictures.getChildAt(0)).getDrawable() != null);
        pictures.getChildAt(0).performLongClick();
        // Picks the first entry of the menu that the long press opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // This also passes when no toast was shown, because the latest text is then null.
        assertNotEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
