package com.mj.payment.activity;

import android.os.Bundle;
import android.widget.Toast;

import stub.billing.ChannelBilling;

/**
 * A TV channel's payment screen: hands the order in its intent to the channel's billing service
 * and closes with PAYMENT_RESULT, the outcome in "back": RESULT_OK paid, 0 not paid,
 * PAYMENT_RESULT when the screen is left before the service answers.
 */
public abstract class ChannelPaymentActivity extends BaseActivity {

    /**
     * This stays PAYMENT_RESULT until the service answers, so a screen left early reports that
     * value.
     */
    private int resultCode = PAYMENT_RESULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pay();
    }

    /** Hands the order to the channel's billing service, whose outcome goes to answer. */
    protected void pay() {
        ChannelBilling.pay(getIntent().getStringExtra("orderCode"), getIntent().getStringExtra("orderPrice"),
                new ChannelBilling.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        answer(paid);
                    }
                });
    }

    /** Shows the outcome and closes with it, unless the screen was already left. */
    protected void answer(boolean paid) {
        // A late answer after the screen was left must neither toast nor close a second time.
        if (isFinishing()) {
            return;
        }
        // RESULT_OK is -1, so "back" ends up as -1 for paid and 0 for not paid.
        resultCode = paid ? RESULT_OK : 0;
        Toast.makeText(this, paid ? "支付成功" : "支付未完成", Toast.LENGTH_SHORT).show();
        // Closing goes through onBackPressed, so the back key and the service's answer finish the
        // same way.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finishWithPayment(resultCode);
    }
}
