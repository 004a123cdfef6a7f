package com.mj.payment.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The payment screens. A channel's payment screen is started with startActivityForResult and
 * LAUNCH_PAYMENT as the request code, and answers with that same code as its result code and the
 * outcome in the "back" extra; PAYMENT_RESULT is the name some screens give that code. It is
 * the pay pages' REQUEST_PAY / PAY_REQUEST_CODE (0x74A) too, as those read the same answer.
 */
public class BaseActivity extends Activity {

    public static final int LAUNCH_PAYMENT = 0x74A;
    /**
     * This is the same number under a second name. Changing LAUNCH_PAYMENT changes both, so
     * callers that match either one stay in step.
     */
    public static final int PAYMENT_RESULT = LAUNCH_PAYMENT;

    /** Answers the caller with PAYMENT_RESULT and the outcome in "back", and closes the screen. */
    protected void finishWithPayment(int back) {
        // The result code is the request code, not RESULT_OK. The caller learns the outcome only
        // from "back".
        setResult(PAYMENT_RESULT, new Intent().putExtra("back", back));
        finish();
    }

    /** Called as a payment screen is left by the back key; screens with more to end override it. */
    protected void onExit() {
    }
}
