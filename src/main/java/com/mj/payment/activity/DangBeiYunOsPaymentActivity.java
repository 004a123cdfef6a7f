package com.mj.payment.activity;

/** The DangBei_YunOS channel's payment screen (see ChannelPaymentActivity). */
public class DangBeiYunOsPaymentActivity extends ChannelPaymentActivity {
}
