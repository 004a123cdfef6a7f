/*
 * On a large-screen configuration with touch mode off, opens PaymentPageActivity for a QR channel,
 * which lists three product tiles. Focusing the first tile must create exactly one new order, for
 * set_apk_1_1, fetch a QR code and start status polls. Once PaymentBackend marks that order paid,
 * the paid image shows and the tiles are removed. The order keys present before the page opens are
 * saved first, so that only the order this page made is counted.
 */
package com.mj.tv.appstore.activity.home;

import static com.mj.payment.PaymentTesting.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.server.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.mj.payment.activity.PaymentPageActivity;
import com.mj.tv.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.server.PaymentBackend;
import stub.server.StubServer;

/** A pad (large screen, driven by keys) on a QR channel: the focused product is ordered and paid by scanning its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class PaymentFragmentTest {

    @Test
    public void listsThePricesOrdersTheFocusedOneShowsItsQrCodeAndPollsUntilPaid() throws Exception {
        StubServer.start();
        Activity caller = Robolectric.setupActivity(Activity.class);
        Intent intent = new Intent(caller, PaymentPageActivity.class).putExtra("apkType", "xx_tb_3in1")
                .putExtra("channelType", "BH_QR").putExtra("JSESSIONID", session(caller, "BH_QR"));
        // ORDERS is read through the class and can hold orders from earlier tests, so it is copied
        // before the page opens.
        Set<String> earlier = new HashSet<String>(PaymentBackend.ORDERS.keySet());
        // Each poll drains the log, so entries are collected here or they would be lost between
        // polls.
        List<String> calls = new ArrayList<String>();
        // With touch mode off, views take focus the way they do when driven by keys.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        PaymentPageActivity page = Robolectric.buildActivity(PaymentPageActivity.class, intent).setup().get();
        LinearLayout tiles = (LinearLayout) page.findViewById(R.id.fragment_payment_hsv_llayout);
        View paid = page.findViewById(R.id.seccessed_image);

        // The user is on the first tile (it asks for the focus as it is added, but the window may
        // hand its first focus to the tab row after that).
        until(() -> tiles.getChildCount() == 3);
        // The focus is put on the first tile's image by hand before the test waits for its order.
        tiles.getChildAt(0).findViewById(R.id.item_product_pay_product_iv).requestFocus();
        until(() -> {
            calls.addAll(StubServer.drainLog());
            return calls.toString().contains("/ott/pay/status");
        });
        assertEquals(3, tiles.getChildCount());
        assertTrue(calls.toString().contains("/ott/pay/qrcode 200"));
        // The focused tile shows its QR code while the paid image is still hidden.
        assertEquals(View.VISIBLE, tiles.getChildAt(0).findViewById(R.id.item_product_pay_qrcode_iv).getVisibility());
        assertEquals(View.GONE, paid.getVisibility());

        Set<String> made = new HashSet<String>(PaymentBackend.ORDERS.keySet());
        made.removeAll(earlier);
        // Exactly one order key is new since the snapshot.
        assertEquals(1, made.size());
        assertEquals("set_apk_1_1", PaymentBackend.ORDERS.get(made.iterator().next()).product.getString("id"));
        // Once the order is marked paid, a later status poll can report it as paid.
        PaymentBackend.markPaid(made.iterator().next());
        until(() -> paid.getVisibility() == View.VISIBLE);
        // Once the payment is seen as paid, the product tiles are removed.
        assertEquals(0, tiles.getChildCount());
    }
}
