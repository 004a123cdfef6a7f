/*
 * Each step starts from the previous step's callback: the login check, then a login only when
 * nobody is signed in, then the payment with that user's access token. The outcome is stored in
 * back before the toast and the close, and onBackPressed always reports back, so leaving before
 * any answer gives 0.
 */
package com.mj.payment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.letv.tvos.intermodal.login.listener.LeCheckLoginCallback;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.pay.listener.LePayListener;

/**
 * The Le channels' payment screen, started by PaymentFlow with the order in its extras. It binds
 * the LeTV intermodal service, signs the user in there if nobody is, pays the order and answers
 * PAYMENT_RESULT with "back" -1 when paid, 0 otherwise.
 */
public class LePaymentActivity extends BaseActivity {

    private String productId;
    private String productName;
    private String orderPrice;
    /**
     * Stays 0 unless the pay listener reports success, which sets RESULT_OK (-1).
     */
    private int back = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        orderPrice = getIntent().getStringExtra("orderPrice");
        LeIntermodalSdk.init(this);
        // Posted, so the service connection made by init comes first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LeIntermodalSdk.checkLoginStatus(null, new LeCheckLoginCallback() {
                    @Override
                    public void onCheckLogin(boolean isLogin, UserInfo userInfo) {
                        // A signed-in answer without user info goes to login instead, since pay
                        // reads the access token from it.
                        if (isLogin && userInfo != null) {
                            pay(userInfo);
                        } else {
                            login();
                        }
                    }
                });
            }
        });
    }

    private void login() {
        LeIntermodalSdk.login(new LeLoginCallback() {
            @Override
            public void onLogin(boolean success, UserInfo userInfo) {
                // A failed login shows a toast and closes with 0; the login is not retried.
                if (success && userInfo != null) {
                    pay(userInfo);
                } else {
                    finishWith("乐视账号未登录");
                }
            }
        });
    }

    private void pay(UserInfo userInfo) {
        LeIntermodalSdk.pay(userInfo.getAccessToken(), productId, productName, orderPrice, "", new LePayListener() {
            @Override
            public void onLePay(boolean success, String message) {
                // Set before finishWith, because finishWith closes at once and onBackPressed reads
                // back.
                back = success ? RESULT_OK : 0;
                finishWith(success ? "支付成功" : "支付失败：" + message);
            }
        });
    }

    /**
     * Shows the message, then closes with whatever back holds at that moment.
     */
    private void finishWith(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finishWithPayment(back);
    }
}
