package com.mj.payment.activity;

/** The DangBei channel's payment screen (see ChannelPaymentActivity). */
public class DangBeiPaymentActivity extends ChannelPaymentActivity {
}
