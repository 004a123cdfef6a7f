/*
 * Starts a payment as soon as the activity is created. Order fields arrive as string intent extras
 * and are copied into the order object. The order and a callback are then passed to paymentClient.
 * The callback records the outcome in resultCode and closes the screen through onBackPressed. That
 * method always returns PAYMENT_RESULT and carries the outcome under the "back" extra.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.a.b_2;
import com.a.a.c_2;

public class CoocaaPaymentActivity extends BaseActivity{

    private b_2 paymentClient;
    private String apkType;
    private String productName;
    private String orderPrice;
    private String orderCode;
    private String productId;
    private String notifyUrl;
    private String appCode;
    private static final String TAG = "CoocaaPaymentActivity";
    /**
     * Starts as PAYMENT_RESULT, so a back press before the callback fires reports that value in
     * "back". The callback replaces it with RESULT_OK or 0.
     */
    private Integer resultCode = PAYMENT_RESULT;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apkType = getIntent().getStringExtra("apkType");
        productName = getIntent().getStringExtra("productName");
        orderPrice = getIntent().getStringExtra("orderPrice");
        orderCode = getIntent().getStringExtra("orderCode");
        productId = getIntent().getStringExtra("productId");
        notifyUrl = getIntent().getStringExtra("notifyUrl");
        appCode = getIntent().getStringExtra("appCode");
        // startPayment runs immediately after the client is built, so all extras must already be
        // read above.
        paymentClient = new b_2(this);
        startPayment();
    }


    public void startPayment(){
        c_2 order = new c_2();
        order.aX(this.appCode);
        order.setProductName(this.productName);   // 商品名
        order.aY("虚拟"); // 商品类型
        // Builds the JSON text {"notify_url":"<notifyUrl>"} by string concatenation, so a null
        // notifyUrl becomes the text null inside the quotes.
        order.ba("{\"notify_url\":\"" + this.notifyUrl + "\"}");  // 扩展参数
        order.aZ(this.orderCode);

        // A null or empty orderPrice skips this call. Otherwise a value such as "12.5" is parsed
        // to 12.5 and passed in.
        if(!TextUtils.isEmpty(this.orderPrice)){
            order.c(Double.parseDouble(this.orderPrice));
        }
        b_2.d paymentListener = new b_2.d() {

            @Override
            public void a(int resultCode, String appID, String tradeID,
                          String outTradeID, double amount, String signType, String rchCode) {
                String result = "";
                // Code 0 maps to RESULT_OK, while 1 and every other code map to 0. The two failure
                // cases differ only in the toast text.
                if(resultCode == 0){
                    result = "成功";
                    CoocaaPaymentActivity.this.resultCode = RESULT_OK;
                    // finish() inside onBackPressed does not return early, so the toast below
                    // still shows after the screen starts closing.
                    CoocaaPaymentActivity.this.onBackPressed();
                }else if(resultCode == 1){
                    CoocaaPaymentActivity.this.resultCode = 0;
                    CoocaaPaymentActivity.this.onBackPressed();
                    result = "失败";
                }else{
                    CoocaaPaymentActivity.this.resultCode = 0;
                    CoocaaPaymentActivity.this.onBackPressed();
                    result = "异常";
                }
                Toast.makeText(CoocaaPaymentActivity.this, "支付："+result,
                        Toast.LENGTH_SHORT).show();

            }
        };
        // The outcome comes back only through the listener above.
        paymentClient.a(order, paymentListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        Bundle bundle =new Bundle();
        bundle.putInt("back", this.resultCode);
        mIntent.putExtras(bundle);
        // The activity result is always PAYMENT_RESULT, so callers must read "back" to tell
        // success (RESULT_OK) from failure (0) or an early back press (PAYMENT_RESULT). super is
        // not called, so finish() alone closes the screen.
        setResult(PAYMENT_RESULT, mIntent);
        finish();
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
