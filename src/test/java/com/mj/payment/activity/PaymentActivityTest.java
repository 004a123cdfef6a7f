/*
 * Tests the store's pay screen against StubServer. openPayment opens it from a plain caller with a
 * fixed order and either a real session or the string expired. payOnChannelScreen waits for it to
 * start the DangBei pay screen for result and marks the order paid in ChannelBilling if asked. It
 * then runs that screen, returns its answer and reads the order result text. The tests cover
 * unpaid and paid orders, the YunOS channel's own pay screen, and an expired session that gets a
 * toast and no pay screen.
 */
package com.mj.payment.activity;

import static com.mj.payment.PaymentTesting.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mj.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.billing.ChannelBilling;
import stub.server.PaymentBackend;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /** Starts the pay screen on the channel as a course that needs paying does; a null session is an expired one. */
    private static Payment_V2_Activity openPayment(String channelType, boolean loggedIn) throws Exception {
        StubServer.start();
        Activity caller = Robolectric.setupActivity(Activity.class);
        // A real session comes from the app's device auth, which first stores the channel and apk
        // type in shared prefs.
        Intent intent = new Intent(caller, Payment_V2_Activity.class).putExtra("apkType", "xx_tb_3in1")
                .putExtra("channelType", channelType).putExtra("JSESSIONID", loggedIn ? session(caller, channelType) : "expired")
                .putExtra("number", 0).putExtra("days", "0").putExtra("isOpenPayment", true)
                .putExtra("orderFrom", "userCenterPage").putExtra("entityId", "userCenterPageID");
        return Robolectric.buildActivity(Payment_V2_Activity.class, intent).setup().get();
    }

    /** Starts the pay screen as a course that needs paying does, and returns the channel screen's answer to it. */
    private static String payOnChannelScreen(boolean channelPays) throws Exception {
        Payment_V2_Activity payment = openPayment("DangBei", true);
        ShadowActivity shadow = shadowOf(payment);
        // The pay screen starts the channel screen only after its own request, so the test waits.
        // peek leaves the intent queued for the get below.
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(DangBeiPaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.LAUNCH_PAYMENT, started.requestCode);
        if (channelPays) {
            // The order is marked paid before the channel screen is built, so the screen's check
            // finds it paid.
            ChannelBilling.markPaid(started.intent.getStringExtra("orderCode"));
        }

        // The channel screen gets the pay screen's own intent, order code included.
        DangBeiPaymentActivity channel = Robolectric.buildActivity(DangBeiPaymentActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(channel.isFinishing());
        // receiveResult hands the channel screen's result code and intent to the pay screen, as if
        // that screen had returned.
        shadow.receiveResult(started.intent, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
        return ((TextView) payment.findViewById(R.id.payment_order_result_tv)).getText().toString();
    }

    @Test
    public void handsTheOrderToTheChannelScreenAndShowsItUnpaid() throws Exception {
        assertEquals("支付失败", payOnChannelScreen(false));
    }

    @Test
    public void anOrderTheChannelReportsPaidIsShownPaidAndLogged() throws Exception {
        assertEquals("支付成功", payOnChannelScreen(true));
        // Logging happens after the result, so the test waits for any log value of 1.
        until(() -> PaymentBackend.LOGS.containsValue("1"));
    }

    @Test
    public void theYunOsChannelGetsTheYunOsPayScreen() throws Exception {
        ShadowActivity shadow = shadowOf(openPayment("DangBei_YunOS", true));
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(DangBeiYunOsPaymentActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anOrderRefusedToAnExpiredSessionOpensNoPayScreen() throws Exception {
        ShadowActivity shadow = shadowOf(openPayment("DangBei", false));
        until(() -> "订单异常!".equals(ShadowToast.getTextOfLatestToast()));
        // peek returning null shows that no screen was started for result.
        assertNull(shadow.peekNextStartedActivityForResult());
    }
}
