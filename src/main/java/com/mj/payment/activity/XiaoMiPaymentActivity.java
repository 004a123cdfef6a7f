package com.mj.payment.activity;

import android.content.Intent;

import com.d.a.b.a.b.PaymentClient;
import com.d.a.b.a.c.OrderInfo;
import com.d.a.b.a.d.PayCallback;

import java.math.BigDecimal;

/**
 * The XiaoMi channel's payment screen: pays the order in its intent through the TV's pay service
 * (PaymentClient, the price in fen) and closes as the other channels' screens do.
 */
public class XiaoMiPaymentActivity extends ChannelPaymentActivity {

    @Override
    protected void pay() {
        Intent order = getIntent();
        String productName = order.getStringExtra("productName");
        // The price text is in yuan and becomes fen: "12.5" gives 1250 and "12.345" gives 1234. A
        // missing or non-numeric app id or price throws here, before anything is paid.
        new PaymentClient(this).pay(Long.parseLong(order.getStringExtra("xiaoMiAPPId")), order.getStringExtra("orderCode"),
                productName, new BigDecimal(order.getStringExtra("orderPrice")).movePointRight(2).longValue(), productName, "",
                new PayCallback() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        // answer ignores a screen that was already left, so both callbacks are
                        // safe to call late.
                        answer(true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        answer(false);
                    }
                });
    }
}
