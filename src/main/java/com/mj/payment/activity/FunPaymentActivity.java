/*
 * onCreate copies the order's extras into fields, then each stage starts the next from its success
 * callback: SDK init leads to login, the login's account leads to pay, and the pay result closes
 * the screen. Every failure and every close goes through finishWith, which moves to the UI thread,
 * stores the code in resultCode and closes through onBackPressed. A back press and a callback
 * therefore answer the same way.
 */
package com.mj.payment.activity;

import android.os.Bundle;

import com.obrilor.sdk.pay.FunSdkHelper;
import com.obrilor.sdk.pay.GameAccount;
import com.obrilor.sdk.pay.PayOrder;
import com.obrilor.sdk.pay.callback.LoginResultCallback;
import com.obrilor.sdk.pay.callback.OrderCallback;
import com.obrilor.sdk.pay.callback.PayResultCallback;
import com.obrilor.sdk.pay.callback.TokenCallback;

/**
 * Pays one order through the Fun SDK: init, login (stored account, else the login entry dialog),
 * then the SDK's QR pay page. Returns PAYMENT_RESULT with "back": -1 paid, 0 error, or
 * PAYMENT_RESULT if left before a result.
 */
public class FunPaymentActivity extends BaseActivity {

    /**
     * Written only inside finishWith's UI-thread runnable and read by onBackPressed, so both
     * happen on the same thread.
     */
    private int resultCode = PAYMENT_RESULT;
    /**
     * Order fields copied once in onCreate and read later by pay; an extra missing from the intent
     * stays null.
     */
    private String orderId;
    private String orderCode;
    private String productId;
    private String productName;
    private String orderPrice;
    private String apkType;
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        orderCode = getIntent().getStringExtra("orderCode");
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        orderPrice = getIntent().getStringExtra("orderPrice");
        apkType = getIntent().getStringExtra("apkType");
        packageName = getIntent().getStringExtra("packageName");

        // login starts only from this callback, so the SDK is initialised before any login call;
        // runOnUiThread moves it to the main thread, where the login dialog may be shown.
        FunSdkHelper.getInstance().init(getApplicationContext(), new TokenCallback() {
            @Override
            public void onSuccess(String token) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                finishWith(0);
            }
        });
    }

    private void login() {
        LoginResultCallback callback = new LoginResultCallback() {
            @Override
            public void onSuccess(final GameAccount account) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pay(account.getFunUserName());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                finishWith(0);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        // A stored account signs in without asking; with none, the login dialog opens over this
        // screen, and both paths report to the same callback.
        if (FunSdkHelper.getInstance().getCurrentAccount() != null) {
            FunSdkHelper.getInstance().autoLogin(callback, true);
        } else {
            FunSdkHelper.getInstance().showLoginDialog(this, callback);
        }
    }

    private void pay(String userId) {
        // The SDK sends productId as the order code and callbackUrl as the commodity id.
        PayOrder order = new PayOrder(userId, orderCode, productName, orderPrice, orderId, productId, 1,
                apkType, packageName);
        // Creating the order closes nothing by itself; only an error, leaving the pay page or the
        // pay result ends the screen.
        FunSdkHelper.getInstance().payWithListener(order, new OrderCallback() {
            @Override
            public void onSuccess(String code) {
            }

            @Override
            public void onError(int code, String msg) {
                finishWith(0);
            }

            @Override
            public void onProgress(int percent) {
                // The pay page was left before a result.
                finishWith(resultCode);
            }
        }, new PayResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The SDK is told the outcome before the screen closes, on success and on failure
                // alike.
                FunSdkHelper.getInstance().onPayFinished(true);
                finishWith(RESULT_OK);
            }

            @Override
            public void onError(int code, String msg) {
                FunSdkHelper.getInstance().onPayFinished(false);
                finishWith(0);
            }
        });
    }

    /**
     * Storing the code and closing run in one runnable on the UI thread, so onBackPressed reads
     * the code just set, whatever thread the SDK calls from.
     */
    private void finishWith(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultCode = code;
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithPayment(resultCode);
    }
}
