package com.mj.payment.activity;

/** The HuanW channel's payment screen (see ChannelPaymentActivity). */
public class HuanWPaymentActivity extends ChannelPaymentActivity {
}
