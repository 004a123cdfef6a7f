package com.mj.payment.activity;

/**
 * The payment screen that a course asks for when it is not paid (AuthPageActivity): the price grid
 * of PaymentActivity, started with the same extras.
 */
public class Payment_V2_Activity extends PaymentActivity {
}
