package com.mj.payment.activity;

/** The ShaFa channel's payment screen (see ChannelPaymentActivity). */
public class ShaFaPaymentActivity extends ChannelPaymentActivity {
}
