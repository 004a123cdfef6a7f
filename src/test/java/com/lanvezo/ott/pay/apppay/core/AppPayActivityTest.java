/*
 * Opens the pay screen with an order and checks the price it shows. It then backs out and confirms
 * leaving, and expects the callback on the AppPayManager singleton to get a failed result with the
 * order's trade number.
 */
package com.lanvezo.ott.pay.apppay.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvezo.ott.pay.apppay.AppPayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppPayActivityTest {

    @Test
    public void leavingAnUnpaidOrderReportsFailedToTheCallback() {
        // An array lets the anonymous callback hand its three values back to the test.
        final String[] reported = new String[3];
        AppPayManager.getInstance(RuntimeEnvironment.getApplication()).setPayCallback(new PayResultCallback() {
            @Override
            public void onPayResult(String resultCode, String bizTradeNo, String reason) {
                reported[0] = resultCode;
                reported[1] = bizTradeNo;
                reported[2] = reason;
            }
        });
        Intent order = new Intent().putExtra("biz_trade_no", "B4001").putExtra("consume_fee", "1990")
                .putExtra("item_name", "数学同步课").putExtra("pay_url", "https://pay.example/qr/B4001");
        AppPayActivity screen = Robolectric.buildActivity(AppPayActivity.class, order).setup().get();
        // The fee 1990 is shown divided by 100, as ￥19.90元.
        assertEquals("￥19.90元", ((TextView) screen.findViewById(R.id.apppay_amount)).getText().toString());

        // Back opens a confirmation dialog, and its positive button confirms leaving the unpaid
        // order.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work, so the callback and finish happen before the asserts.
        ShadowLooper.idleMainLooper();

        assertArrayEquals(new String[]{"FAILED", "B4001", "UNKNOW"}, reported);
        assertTrue(screen.isFinishing());
    }
}
