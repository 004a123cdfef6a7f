/*
 * Singleton that asks the account service for the scan-login status, one request per call. It
 * parses the reply as LoginData and passes it, or the error, to the registered callback.
 */
package com.lenovo.stv.payment.presenter;

import com.lenovo.stv.payment.util.HttpTask;
import com.lenovo.stv.payment.model.LoginData;

/** Asks the account service for the scan-login status; replies reach the callback on the main thread. */
public final class QrcodeLoginPresenter {

    public interface LoginCallback {
        void onIdle();

        void onDataReceived(Object data);

        void onError(String error, int code, String failedUrl);
    }

    private static final QrcodeLoginPresenter INSTANCE = new QrcodeLoginPresenter();
    private LoginCallback callback;

    private QrcodeLoginPresenter() {
    }

    public static QrcodeLoginPresenter getInstance() {
        return INSTANCE;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void requestStatus(String url) {
        // Passing null params makes HttpTask skip the form body, so this is a plain GET to url.
        HttpTask.request(url, null, LoginData.class, new HttpTask.Reply<LoginData>() {
            @Override
            public void onData(LoginData data) {
                // With no callback set, the reply is dropped, and errors are likewise dropped
                // below.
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
