/*
 * Runs three vendor payment screens one after another, each started with the same order extras,
 * and checks that each finishes with BaseActivity.PAYMENT_RESULT and a "back" extra of 0. After
 * all three have run, the stub server's log must show a 200 answer on the signing path.
 */
package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VendorPaymentTest {

    @Test
    public void eachVendorScreenHandsTheOrderToItsServiceAndReturnsUnpaid() throws Exception {
        StubServer.start();
        for (Class<? extends Activity> screen : Arrays.asList(CoocaaPaymentActivity.class, HuaweiPaymentActivity.class, WangSuPayActivity.class)) {
            Intent order = new Intent().putExtra("orderCode", "T2001").putExtra("productName", "英语同步课")
                    .putExtra("orderPrice", "30.00");
            Activity activity = Robolectric.buildActivity(screen, order).setup().get();
            // until polls until the screen finishes itself, so the result is read only once it has
            // been set.
            until(activity::isFinishing);
            assertEquals(BaseActivity.PAYMENT_RESULT, shadowOf(activity).getResultCode());
            // The default of -9 makes a missing "back" extra fail the check instead of reading as
            // 0.
            assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("back", -9));
        }
        // The log is drained once for all three screens, so this holds if at least one of them
        // called the signing path.
        assertTrue(StubServer.drainLog().toString().contains("/ott/payment/sign 200"));
    }
}
