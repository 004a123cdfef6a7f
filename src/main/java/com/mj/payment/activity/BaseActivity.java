package com.mj.payment.activity;

import android.app.Activity;

/**
 * The payment screens. A channel's payment screen is started with startActivityForResult and
 * LAUNCH_PAYMENT as the request code, and answers with that same code as its result code and the
 * outcome in the "back" extra; PAYMENT_RESULT is the name some screens give that code.
 */
public class BaseActivity extends Activity {

    public static final int LAUNCH_PAYMENT = 0x2001;
    public static final int PAYMENT_RESULT = LAUNCH_PAYMENT;
}
