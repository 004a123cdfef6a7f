/*
 * Singleton that posts account, password and version as a form through HttpTask and parses the
 * reply into LoginData. The result reaches the registered LoginCallback on the main thread.
 */
package com.lenovo.stv.payment.presenter;

import android.content.Context;

import com.lenovo.stv.payment.util.HttpTask;
import com.lenovo.stv.payment.model.LoginData;

import java.util.HashMap;
import java.util.Map;

/** Logs in with account and password at the account service. */
public final class LoginPresenter {

    public interface LoginCallback {
        void onPayCancel();

        void onLoginError(String errorMsg, int code, String troubleShooting);

        void onLoginData(Object data);
    }

    private static final LoginPresenter INSTANCE = new LoginPresenter();
    private LoginCallback callback;

    private LoginPresenter() {
    }

    public static LoginPresenter getInstance() {
        return INSTANCE;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void requestLogin(String url, String account, String password, int versionCode, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // The version is sent as its decimal string because form fields are strings; for example,
        // 12 becomes "12".
        params.put("version", String.valueOf(versionCode));
        HttpTask.request(url, params, LoginData.class, new HttpTask.Reply<LoginData>() {
            @Override
            public void onData(LoginData data) {
                // The callback field is read only when the reply lands, so setCallback must have
                // been called by then.
                callback.onLoginData(data);
            }

            @Override
            public void onError(String error, int code, String failedUrl) {
                // Both a non-200 status and a thrown exception land here. A status of 500 gives
                // "HTTP 500" with code 500, while an exception gives its message with code -1.
                callback.onLoginError(error, code, failedUrl);
            }
        });
    }
}
