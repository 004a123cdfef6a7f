package com.mj.payment.activity;

/** The doMyBox channel's payment screen (see ChannelPaymentActivity). */
public class DoMyBoxPaymentActivity extends ChannelPaymentActivity {
}
