/*
 * Tests how AuthPageActivity gates course v-math-2 for grade 3 on the account's state. Without VIP
 * it starts Payment_V2_Activity. After a card has been redeemed and 365 days stored, it starts
 * IjkPlayerActivity on the course's wav URL. Playback advances, back starts VideoExitActivity, and
 * delivering the player's result makes a new play record reach PlayBackend. Days that are stored
 * only on the device, or a session the backend never issued, end in an alert dialog instead. setUp
 * starts the stub server and a plain caller activity before each test.
 */
package com.mj.tv.appstore.activity;

import static com.mj.payment.PaymentTesting.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minetro.player.TVVideoView;
import com.mj.app.player.IjkPlayerActivity;
import com.mj.app.player.VideoExitActivity;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.sdk.config.RequestCodes;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stub.server.PlayBackend;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AuthPageActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        StubServer.start();
        // The caller is the context used for sessions, prefs and the explicit intent in
        // openCourse.
        caller = Robolectric.setupActivity(Activity.class);
    }

    private AuthPageActivity openCourse() {
        Intent intent = new Intent(caller, AuthPageActivity.class).putExtra("videoid", "v-math-2").putExtra("gradeid", "3");
        return Robolectric.buildActivity(AuthPageActivity.class, intent).setup().get();
    }

    @Test
    public void withoutVipTheCourseOpensThePaymentScreen() throws Exception {
        // No card is redeemed for this session, so the account has no VIP.
        session(caller, "BH");
        AuthPageActivity auth = openCourse();
        until(() -> shadowOf(auth).peekNextStartedActivityForResult() != null);
        assertEquals(Payment_V2_Activity.class.getName(),
                shadowOf(auth).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(auth.isFinishing()); // it waits for the payment's result
    }

    @Test
    public void aRedeemedCardPlaysTheCourseRecordsItAndBackShowsTheExitScreen() throws Exception {
        String sessionId = session(caller, "BH");
        // Registers card 20010001 with password 2468, worth 365 days.
        PlayBackend.addCard("20010001", "2468", 365);
        // The redeem answer counts as a success when it contains the code 0000.
        assertTrue(HttpClient.exchangeCode("20010001", "2468", "", sessionId, "xx_tb_3in1").contains("0000"));
        SharedPrefs.put(caller, "days", 365); // as PaymentFragment stores the user's days
        AuthPageActivity auth = openCourse();
        until(() -> shadowOf(auth).peekNextStartedActivityForResult() != null);
        Intent play = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(IjkPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("playerURL");
        // The URL is passed as the assertion message, so a failure shows it.
        assertTrue(url, url.endsWith("/v-math-2.wav"));
        assertFalse(auth.isFinishing()); // it waits for the player's result

        // ShadowMediaPlayer needs media info for this data source before the player can prepare
        // it. Here that is a 10000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        IjkPlayerActivity player = Robolectric.buildActivity(IjkPlayerActivity.class, play).setup().get();
        // Advancing the clock by 3 seconds lets playback reach at least 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((TVVideoView) player.findViewById(R.id.player_video_view)).getCurrentPosition() >= 2000);
        // The 10000 ms duration shows up as the total 00:00:10.
        assertTrue(((TextView) player.findViewById(R.id.player_time_tv)).getText().toString().endsWith("/ 00:00:10"));

        player.onBackPressed();
        assertEquals(VideoExitActivity.class.getName(),
                shadowOf(player).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The size is taken first, so the wait below looks for a new record rather than an
        // absolute count.
        int records = PlayBackend.RECORDS.size();
        // receiveResult finds the request code by matching the started intent play, then delivers
        // the result to auth's onActivityResult.
        shadowOf(auth).receiveResult(play, RequestCodes.PLAYER_REQUEST, null);
        until(() -> PlayBackend.RECORDS.size() > records);
    }

    @Test
    public void daysKeptOnTheDeviceDoNotPlayACourseTheBackendRefuses() throws Exception {
        session(caller, "BH");
        // Stores 30 days on the device although no card was redeemed, so the device and the
        // backend disagree.
        SharedPrefs.put(caller, "days", 30);
        AuthPageActivity auth = openCourse();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Returns null because the screen started nothing; only the dialog appeared.
        assertNull(shadowOf(auth).getNextStartedActivityForResult());
    }

    @Test
    public void aSessionTheBackendDoesNotKnowEndsInThePlayError() throws Exception {
        // session() is never called here, so the backend does not know the session the screen
        // sends.
        SharedPrefs.put(caller, "days", 30);
        openCourse();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
