/*
 * Shows a QR code for phone-scan login and polls a status endpoint until the scan succeeds. The QR
 * URL carries the device serial and model, and each poll sends the same serial. Polling runs every
 * 3 seconds while the activity is resumed, and it stops on pause or on success. The presenter
 * reports back through onDataReceived. A "success" response stores the session id and user name,
 * swaps the QR code for a result view, and passes the data to mHandler, which saves it and then
 * either opens the pay activity or closes after 2 seconds. A button opens the password login
 * screen instead.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.presenter.QrcodeLoginPresenter;
import com.lenovo.stv.payment.PaymentManager;
import com.lenovo.stv.payment.model.AppSession;
import com.lenovo.stv.payment.model.LoginData;
import com.lenovo.stv.payment.util.AccountValidator;
import com.lenovo.stv.payment.util.QrCodeUtils;
import com.lenovo.stv.payment.util.UrlHelper;
import com.lenovo.stv.payment.view.HoverTextView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class QrcodeLoginActivity extends Activity implements QrcodeLoginPresenter.LoginCallback {

    private static final String TAG = QrcodeLoginActivity.class.getSimpleName();
    private ImageView qrcodeImageView;
    private View qrcodeParentView;
    private View loginResultView;
    private TextView loginResultText;
    private Context mContext;
    /**
     * Filled by onDataReceived just before showLoginResult runs. It is read later by the result
     * text and by mHandler, which copies sessionId into AppSession.
     */
    private String sessionId;
    private String userName;
    private QrcodeLoginPresenter loginPresenter;
    private HoverTextView normalLoginButton;
    /**
     * Holds the current polling subscription. Each onResume replaces it, and stopStatusCheck
     * disposes it, so a pause ends the loop before the next resume starts a new one.
     */
    private Disposable statusSubscription;
    private PaymentManager.PaymentCallback paymentManagerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_qrcode);
        mContext = this;
        qrcodeImageView = (ImageView) findViewById(R.id.qrcode_login_img);
        qrcodeParentView = findViewById(R.id.qrcode_login_parent);
        loginResultView = findViewById(R.id.login_result_view);
        loginResultText = (TextView) findViewById(R.id.login_result);
        // The resolved base ends in "?", so the serial and model query parameters are appended
        // directly to it.
        String url = UrlHelper.resolveUrl(getApplicationContext(), "https://api.tvpay.example/lid/qrcode/mobile/login.html?");
        url += "sn=" + Build.SERIAL + "&model=" + Build.MODEL;
        Bitmap bitmap = QrCodeUtils.createBitmap(url, 225);
        qrcodeImageView.setImageBitmap(bitmap);
        loginPresenter = QrcodeLoginPresenter.getInstance();
        // The presenter is a shared instance. Registering this activity routes poll responses to
        // onDataReceived, and onDestroy unregisters it again.
        loginPresenter.setCallback(this);
        normalLoginButton = (HoverTextView) findViewById(R.id.normal_login_btn);
        normalLoginButton.setOnHoverListener(hoverListener);
        normalLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "startActivityResult");
                Intent mainIntent = new Intent(QrcodeLoginActivity.this, NormalLoginActivity.class);
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(mainIntent, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        checkQrcodeStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + ";;;;;resultCode:" + resultCode);
        // Only result code 2 from the request-code-1 launch closes this screen too. Any other
        // result leaves the QR screen up, and polling restarts in onResume.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }
    }

    /**
     * The timer's first tick comes 3 seconds after subscribing and then every 3 seconds (ticks 0,
     * 1, 2, ...). Each tick issues one status request, and the reply is not read here: the
     * presenter delivers it through the LoginCallback methods.
     */
    private void checkQrcodeStatus() {
        Log.i(TAG, "checkQrcodeStatus");
        // Poll the scan login status every 3 seconds on the io scheduler
        statusSubscription = Observable.interval(3L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(
                        new Consumer<Long>() {

                            @Override
                            public void accept(@NonNull Long aLong) throws Exception {
                                onStatusTick(aLong);
                            }

                            public void onStatusTick(@NonNull Long aLong) throws Exception {
                                Log.i(TAG, "accept---:" + aLong);
                                String url = UrlHelper.resolveUrl(getApplicationContext(), "https://api.tvpay.example/lid/lidcloud/checkeScanLoginStatus");
                                // The current time in milliseconds goes into _t, so each poll URL
                                // differs from the one before it.
                                long mSn = System.currentTimeMillis();
                                loginPresenter.requestStatus(url + "?sn=" + Build.SERIAL + "&_t=" + mSn);
                            }
                        }
                );

    }

    /**
     * Called from onPause and after a successful login. A null field, as before the first
     * onResume, is skipped.
     */
    private void stopStatusCheck() {
        if (statusSubscription != null) {
            statusSubscription.dispose();
        }
    }

    private void showLoginResult(boolean success, String reason, LoginData data) {
        // Only success changes the screen. reason is not used, and a false call does nothing.
        if (success) {
            Log.i(TAG, "show login success");
            // Polling stops first, so no further status requests go out after login.
            stopStatusCheck();
            qrcodeParentView.setVisibility(View.GONE);
            loginResultView.setVisibility(View.VISIBLE);
            loginResultText.setText(userName + getString(R.string.has_login));
            Message msg = Message.obtain();
            msg.obj = data;
            msg.what = 1;
            // Saving and navigation run later in mHandler, after the result view is already
            // showing.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Message 1 carries the LoginData. The handler stores it with login type "login" and publishes
     * the session id to AppSession. It then either starts the pay activity and finishes, or, when
     * loginOnly is set, posts message 2 to finish after 2000 ms so the result text stays visible
     * briefly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "save lenovoid values");
                    LoginData data = (LoginData) msg.obj;
                    LoginStorage.saveLoginData(mContext, data);
                    LoginStorage.saveLoginType(mContext, "login");
                    AppSession.sessionId = sessionId;
                    if (!AccountValidator.loginOnly) {
                        Log.i(TAG, "show lenovo pay qrcode");
                        Intent intent = new Intent(QrcodeLoginActivity.this, LenovoPayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 2000);
                    }
                    break;
                case 2:
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        stopStatusCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Unregisters from the shared presenter so responses arriving after destruction no longer
        // call into this activity.
        loginPresenter.setCallback(null);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDataReceived(Object data) {
        Log.i(TAG, "showData");
        LoginData loginData = (LoginData) data;
        if (loginData != null && loginData.getStatus() != null && loginData.getStatus().equals("success") && loginData.getData() != null) {
            sessionId = loginData.getData().getSession().getSessionId();
            userName = loginData.getData().getSession().getUserName();
            showLoginResult(true, loginData.getMessage(), loginData);
        }
    }

    @Override
    public void onError(String error, int code, String failedUrl) {
    }

    /**
     * Mirrors pointer hover into the selected state. Returning false leaves the event for other
     * handlers.
     */
    private View.OnHoverListener hoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already started finishing the activity. If a PaymentManager callback is
        // registered, it is told with code 1 that no payment was made.
        paymentManagerCallback = PaymentManager.getInstance().getCallback();
        if (paymentManagerCallback != null) {
            paymentManagerCallback.notifyResult(1, "It hasn't been paid yet.");
        }
    }
}
