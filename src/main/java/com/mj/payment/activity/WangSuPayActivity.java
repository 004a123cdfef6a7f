/*
 * Receives an order's name, price, code and notify address, starts an external payment call with
 * them, and returns the outcome to the screen that opened it. Both payment callbacks and a user
 * back press end in `onBackPressed`. It sets result code `LAUNCH_PAYMENT` and puts the outcome in
 * "back", which is the form `PaymentActivity.onActivityResult` reads.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridelix.wspay.d;
import com.pridelix.wspay.e;
import com.pridelix.wspay.f;

public class WangSuPayActivity extends BaseActivity {

	private String productName;
	private String orderPrice;
	private String orderCode;
	private String wsNotifyUrl;
	/**
	 * Until a callback runs, a back press reports this starting value as the outcome.
	 */
	private Integer resultCode = LAUNCH_PAYMENT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		productName = getIntent().getStringExtra("productName");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");
		wsNotifyUrl = getIntent().getStringExtra("ws_notify_url");
		
		startWangSuPay();

	}
	
	public void startWangSuPay() {
		d wsp = new d();
		wsp.setNote("");// 商品描述
		// The "orderPrice" extra must be a decimal string, because `Float.valueOf` throws on null
		// or non-numeric text.
		wsp.n(Float.valueOf(orderPrice));// 设置支付金额
		wsp.bv(productName);
		wsp.aA(1);
		wsp.bu(orderCode);// 设置单号
		wsp.bw(wsNotifyUrl);// 设置服务端通知地址
		// 启动支付，传入支付信息对象和回调对象
		f.jJ().a(this, wsp, new e() {

			@Override
			public void g(int arg0, String arg1) {
				Log.i("TAG", "支付失败..." + arg0 + "---" + arg1);
				// Records failure, then returns it to the caller through `onBackPressed`.
				resultCode = 0;
				onBackPressed();
			}

			@Override
			public void bx(String arg0) {
				Log.i("TAG", "支付成功..." + arg0);
				resultCode = RESULT_OK;
				onBackPressed();
			}
		});
	}

	/**
	 * The result must be set before `finish()`; this override finishes with that result instead of
	 * using the default back behavior.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode);
		intent.putExtras(bundle);
		setResult(LAUNCH_PAYMENT, intent);
		finish();
	}
}
