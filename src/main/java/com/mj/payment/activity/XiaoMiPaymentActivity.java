package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.d.a.b.a.b.PaymentClient;
import com.d.a.b.a.c.OrderInfo;
import com.d.a.b.a.d.PayCallback;

import java.math.BigDecimal;

/**
 * The XiaoMi channel's payment screen: pays the order in its intent through the TV's pay service
 * (PaymentClient, the price in fen) and closes with PAYMENT_RESULT, the outcome in "back":
 * RESULT_OK paid, 0 not paid, PAYMENT_RESULT when the screen is left before the service answers.
 */
public class XiaoMiPaymentActivity extends BaseActivity {

    private int resultCode = PAYMENT_RESULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent order = getIntent();
        String productName = order.getStringExtra("productName");
        new PaymentClient(this).pay(Long.parseLong(order.getStringExtra("xiaoMiAPPId")), order.getStringExtra("orderCode"),
                productName, new BigDecimal(order.getStringExtra("orderPrice")).movePointRight(2).longValue(), productName, "",
                new PayCallback() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        answer(true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        answer(false);
                    }
                });
    }

    private void answer(boolean paid) {
        if (isFinishing()) {
            return;
        }
        resultCode = paid ? RESULT_OK : 0;
        Toast.makeText(this, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finishWithPayment(resultCode);
    }
}
