/*
 * Runs a payment through PaymentSdk from string intent extras in onCreate. The SDK is initialised,
 * asked to pay, and then given a listener. The listener stores the outcome in resultCode and
 * closes the screen through onBackPressed. onBackPressed always sets the result to PAYMENT_RESULT
 * and puts RESULT_OK or 0 under "back". onDestroy releases the client.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.stv.payment.PaymentSdk;
import com.mj.payment.helper.PaymentHelper;

public class LenovostvPaymentActivity extends BaseActivity{

    private PaymentSdk paymentClient;
    private String apkType;
    private String productName;
    private String orderPrice;
    private String orderCode;
    private String productId;
    private String notifyUrl;
    private static final String TAG = "LenovostvPaymentActivity";
    /**
     * Starts as PAYMENT_RESULT, so leaving before either callback reports that value in "back".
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

        // The field is always null at this point in onCreate, so getInstance() always runs here.
        if (paymentClient == null){
            paymentClient = PaymentSdk.getInstance();
        }
        paymentClient.init(this);
        // The price is passed as the unparsed string, and productName fills two argument slots.
        // Extra data comes from PaymentHelper.getPayExtra.
        paymentClient.pay(orderCode, productName, orderPrice, productName, notifyUrl, PaymentHelper.getPayExtra(this));
        paymentClient.setPayListener(new PaymentSdk.PayListener() {
            @Override
            public void onSuccess(String pCallbackInfo) {
                // Logs the callback info at error level under the tag "aaaaaaa" instead of TAG.
                Log.e("aaaaaaa",pCallbackInfo);
                LenovostvPaymentActivity.this.resultCode = RESULT_OK;
                LenovostvPaymentActivity.this.onBackPressed();
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                Log.e("aaaaaaa",errorCode+"====="+errorInfo);
                // Every error code maps to 0 in "back"; errorCode and errorInfo are only logged.
                LenovostvPaymentActivity.this.resultCode = 0;
                LenovostvPaymentActivity.this.onBackPressed();
            }
        });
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
        // Callers must read "back" for the outcome because the result code itself never changes.
        // super is not called, so finish() alone closes the screen.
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
        // Calls release() on the client at teardown, whether or not payment finished.
        if(paymentClient != null){
            paymentClient.release();
        }
    }

}
