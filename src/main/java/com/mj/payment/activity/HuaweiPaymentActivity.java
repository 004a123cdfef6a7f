/*
 * Runs one payment for an order whose name, price, code and product id arrive as intent extras,
 * and reports the outcome to the caller. onCreate stores the extras and builds the request. A
 * background thread signs the request and posts the result to the main-thread handler, which sets
 * the request's sign and only then calls requestPay. The payment callback or a returned payment
 * screen sets resultCode and calls onBackPressed, which hands that code back under the "back" key.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.hms.agent.pay.a.d;
import com.huawei.android.hms.agent.pay.f;
import com.huawei.hms.support.api.b.e.j;
import com.huawei.hms.support.api.e.h;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.sdk.util.Codec;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.huanpay4.b.c;

public class HuaweiPaymentActivity extends BaseActivity {

	private String apkType;
	private String channelType;
	
	String extraInfo;
	private String orderId;
	private String orderPrice;
	private String orderCode;
	private String productId;
	private String productName;
	/**
	 * Built in buildPayRequest and read by the signing thread; its sign stays unset until the
	 * handler receives the signature.
	 */
	j payRequest;
	private String payType;
	private String merchantName;
	private String privilege;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Only the message posted by the signing thread is handled; if its data is empty,
			// lacks a "signed" key or fails to parse, no payment starts and the activity stays
			// open.
			if(msg.what==10086)
			{
				String data=(String)msg.obj;
				if(!TextUtils.isEmpty(data))
				{
					try {
						JSONObject json = new JSONObject(data);
						if(json.has("signed"))
						{
							payRequest.sign=json.getString("signed");
							requestPay();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	/**
	 * Stays PAYMENT_RESULT until a result arrives, so leaving early returns that value under
	 * "back".
	 */
	private Integer resultCode = PAYMENT_RESULT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		apkType = getIntent().getStringExtra("apkType");
		channelType = getIntent().getStringExtra("channelType");
		productName = getIntent().getStringExtra("productName");
		orderId = getIntent().getStringExtra("orderId");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");
		productId = getIntent().getStringExtra("productId");
		
		buildPayRequest();

	}	
	/**
	 * Every field is assigned before the thread starts, since the thread reads payRequest right
	 * away.
	 */
	private j buildPayRequest() {
		payRequest = new j();
		String extReserved = orderCode;
		String totalAmount = orderPrice;
		payRequest.productName=productName;
		payRequest.ajT=productName;
		payRequest.akK="YOUR_MERCHANT_ID";
		payRequest.akO ="YOUR_APP_ID";
		payRequest.aje=totalAmount;
		payRequest.akP=extReserved;
		payRequest.ajf="CN";
		payRequest.ajg="CNY";
		payRequest.akR=1;
		payRequest.url="http://pay.example/ott/payment/notify/pay/huawei";
		payRequest.alO="2";
		payRequest.alN="Example Merchant Ltd.";
		payRequest.aji="X10";
		payRequest.akQ=(String) SharedPrefs.get(this,"ID","");
		// The signature is fetched off the main thread and handed back through the handler
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = Codec.sign(f.a(payRequest));
				Message msg = handler.obtainMessage(10086,data);
				handler.sendMessage(msg);
			}
		}).start();
		
		return payRequest;
	}
	private void requestPay() {
		com.huawei.android.hms.agent.a_2.c.a(payRequest, new d() {
			public void handleResult(int retCode, h payResultInfo) {
				// A zero code with result info counts as success; every other outcome becomes
				// RESULT_CANCELED, and codes other than the three listed are also passed to c.e.
				if (retCode == 0 && payResultInfo != null) {
					resultCode = RESULT_OK;
					onBackPressed();
				} else if(retCode!=-1005&&retCode!=30002&&retCode!=30005){
					resultCode = RESULT_CANCELED;
					c.e("aaaaaaaaaaaaabbaaaaaaaaa",retCode+"");
					onBackPressed();
				}else {
					resultCode = RESULT_CANCELED;
					onBackPressed();
				}
			}
			@Override
			public void d(int retCode, Object payResultInfo) {
				handleResult(retCode, (h) payResultInfo);
			}
		});
	}
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", resultCode );
		i.putExtras(bundle);
		// The activity result code is always PAYMENT_RESULT; the real outcome travels only in the
		// "back" extra.
		setResult(PAYMENT_RESULT, i);
		super.onBackPressed();
	}

	/**
	 * pay result callback
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parameter shadows the field, hence this.resultCode; a "back" value of exactly 1
		// means success, and any other value cancels.
		if (requestCode == LAUNCH_PAYMENT && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle.getInt("back") == 1) {
				this.resultCode = RESULT_OK;
			} else {
				this.resultCode = RESULT_CANCELED;
			}
			onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
