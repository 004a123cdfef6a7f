package com.mj.payment.activity;

/** The XiaoMi channel's payment screen (see ChannelPaymentActivity). */
public class XiaoMiPaymentActivity extends ChannelPaymentActivity {
}
