package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.content.Intent;
import android.widget.LinearLayout;

import com.mj.tv.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void backOnTheHomeShowsTheDictionaryAndLeavingClosesTheApp() throws Exception {
        StubServer.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("apkType", "xx_tb_3in1").putExtra("channelType", "BH");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        home.onBackPressed();
        Intent exitIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        LinearLayout pictures = (LinearLayout) exit.findViewById(R.id.exit_3_llayout_kf_pic);
        until(() -> pictures.getChildCount() == 1);
        exit.findViewById(R.id.exit_3_exit_tv).performClick();
        assertTrue(home.isFinishing() && exit.isFinishing());
    }
}
