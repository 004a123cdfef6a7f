package com.mj.payment.activity;

/** The Ali channel's payment screen (see ChannelPaymentActivity). */
public class AliPaymentActivity extends ChannelPaymentActivity {
}
