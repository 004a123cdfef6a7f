/*
 * Drives the payment of a visitor's order through two activities. FunPaymentActivity opens with
 * the order's extras and its entry dialog is confirmed. The SDK activity it starts with op "pay"
 * is built from that intent and left running until its QR code is drawn. The tests then mark the
 * order paid in FunBackend. One checks that the payment activity finishes with PAYMENT_RESULT; the
 * other checks that moving to another tab shows the reload page. The payment and sdk fields carry
 * the two activities from openPayScreen to the test bodies.
 */
package com.obrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static stub.server.Wait.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mj.payment.activity.BaseActivity;
import com.mj.payment.activity.FunPaymentActivity;
import com.obrilor.sdk.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.FunBackend;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FunPaymentTest {

    private Activity payment;
    private ActivityController<com.obrilor.sdk.internal.ui.BaseActivity> sdk;

    /** A visitor's order: the pay screen, its QR code shown and its polling started. */
    private void openPayScreen(String orderCode) throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPaymentActivity.class)
                .putExtra("channelType", "Fun").putExtra("apkType", "xx_tb_3in1").putExtra("orderId", "7")
                .putExtra("orderCode", orderCode).putExtra("productId", "vip-1").putExtra("productName", "VIP")
                .putExtra("orderPrice", "0.01").putExtra("packageName", "com.jy.app.store.tv.xx_tb_3in1");
        payment = Robolectric.buildActivity(FunPaymentActivity.class, intent).setup().get();

        // getLatestDialog stays null until some dialog has been shown, so the click waits for it.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog entry = ShadowDialog.getLatestDialog();
        entry.findViewById(R.id.dialog_btn_confirm2).performClick();

        // A one-element array lets the lambda keep what it found. getNextStartedActivity removes
        // the intent it returns, so the first non-null read must be stored.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(payment).getNextStartedActivity()) != null);
        assertEquals("pay", started[0].getStringExtra("op"));
        // Robolectric does not run the started activity by itself, so the recorded intent is
        // turned into a controller and set up here.
        sdk = Robolectric.buildActivity(com.obrilor.sdk.internal.ui.BaseActivity.class, started[0]).setup();
        ImageView qr = sdk.get().findViewById(R.id.pay_qrcode);
        // A BitmapDrawable in the ImageView means the QR code has been rendered.
        until(() -> qr.getDrawable() instanceof BitmapDrawable);
        // Empties the request log, so a test sees only the requests made after the pay screen was
        // ready.
        StubServer.drainLog();
    }

    @Test
    public void visitorPaysOrderByQrCode() throws Exception {
        openPayScreen("A20260001");
        // Waits until at least one status request has been answered with 200, so the next check
        // follows a poll on the unpaid order.
        until(() -> StubServer.drainLog().toString().contains("ja-tv.example/app/v1/sdk/pay/status 200"));
        assertFalse("unpaid order ended the payment", payment.isFinishing());

        FunBackend.markPaid("A20260001");
        // After the order is marked paid, a later poll must finish the payment activity.
        until(payment::isFinishing);
        assertEquals(BaseActivity.PAYMENT_RESULT, shadowOf(payment).getResultCode());
        // The result intent must carry back = -1 in its extras.
        assertEquals(-1, shadowOf(payment).getResultIntent().getExtras().getInt("back"));
    }

    @Test
    public void refusedOrderOfAnotherTabShowsItsErrorPage() throws Exception {
        openPayScreen("A20260002");
        FunBackend.markPaid("A20260002");
        ((ViewGroup) sdk.get().findViewById(R.id.indicator)).getChildAt(1).requestFocus();
        // The reload view counts as shown only if it exists and is visible; a null view keeps the
        // wait going.
        until(() -> sdk.get().findViewById(R.id.reload) != null && sdk.get().findViewById(R.id.reload).isShown());
        // The latest dialog must be hidden once the error page is visible.
        assertFalse("loading dialog over the error page", ShadowDialog.getLatestDialog().isShowing());
    }
}
