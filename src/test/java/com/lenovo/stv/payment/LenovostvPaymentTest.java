/*
 * Follows an order through the Lenovo payment with StubServer running. The caller screen opens QR
 * login first, and the pay screen loads a WeChat QR address into a web view that never allows
 * mixed content. The server logs that order as unpaid with that address, and backing out of the
 * pay screen finishes the caller with PAYMENT_RESULT and back set to 0.
 */
package com.lenovo.stv.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lenovo.stv.payment.activity.LenovoPayActivity;
import com.lenovo.stv.payment.activity.QrcodeLoginActivity;
import com.mj.payment.activity.BaseActivity;
import com.mj.payment.activity.LenovostvPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;
import stub.server.Wait;

@RunWith(RobolectricTestRunner.class)
public class LenovostvPaymentTest {

    @Test
    public void orderGoesToLoginThenPayAndUnpaidResultReachesCaller() throws Exception {
        StubServer.start();
        Intent order = new Intent().putExtra("orderCode", "T1001").putExtra("productName", "数学同步课")
                .putExtra("orderPrice", "30.00").putExtra("notifyUrl", "https://www.appstore.example/notify");
        LenovostvPaymentActivity caller = Robolectric.buildActivity(LenovostvPaymentActivity.class, order).setup().get();
        assertEquals(QrcodeLoginActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        LenovoPayActivity pay = Robolectric.buildActivity(LenovoPayActivity.class).setup().get();
        WebView weixin = pay.findViewById(R.id.weixin_qrcode);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, weixin.getSettings().getMixedContentMode());
        // The address loads asynchronously, so the test waits for it before reading it.
        Wait.until(() -> shadowOf(weixin).getLastLoadedUrl() != null);
        String url = shadowOf(weixin).getLastLoadedUrl();
        // The address doubles as the failure message, so a failed match shows what was loaded.
        assertTrue(url, StubServer.drainLog().contains("order T1001 微信 30.00, unpaid: " + url));

        pay.onBackPressed();
        assertTrue(caller.isFinishing());
        assertEquals(BaseActivity.PAYMENT_RESULT, shadowOf(caller).getResultCode());
        // The default of -9 makes a missing back extra fail instead of passing as 0.
        assertEquals(0, shadowOf(caller).getResultIntent().getIntExtra("back", -9));
    }
}
