package com.lenovo.stv.payment.a;

import com.lenovo.stv.payment.d.HttpTask;
import com.lenovo.stv.payment.model.LoginData;

/** Asks the account service for the scan-login status; replies reach the callback on the main thread. */
public final class LoginPresenter2 {

    public interface LoginCallback {
        void onIdle();

        void onDataReceived(Object data);

        void onError(String error, int code, String failedUrl);
    }

    private static final LoginPresenter2 INSTANCE = new LoginPresenter2();
    private LoginCallback callback;

    private LoginPresenter2() {
    }

    public static LoginPresenter2 getInstance() {
        return INSTANCE;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void requestStatus(String url) {
        HttpTask.request(url, null, LoginData.class, new HttpTask.Reply<LoginData>() {
            @Override
            public void onData(LoginData data) {
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }

            @Override
            public void onError(String error, int code, String failedUrl) {
                if (callback != null) {
                    callback.onError(error, code, failedUrl);
                }
            }
        });
    }
}
