/*
 * Both requests go through send, which parses the reply into the type it is given. send passes the
 * reply with its int tag to the single registered callback on the main thread. The receiver must
 * cast the Object according to that tag, since it gets a SendCodeResponse for 0 and a LoginData
 * for 1.
 */
package com.lenovo.stv.payment.presenter;

import android.content.Context;

import com.lenovo.stv.payment.model.SendCodeResponse;
import com.lenovo.stv.payment.util.HttpTask;
import com.lenovo.stv.payment.model.LoginData;

import java.util.HashMap;
import java.util.Map;

/** Sends the register code (result 0) and registers with it (result 1, a login reply). */
public final class RegisterPresenter {

    public interface RegisterCallback {
        void onResult(int i, Object object);

        void onIdle();

        void onError(String error, int code, String failedUrl);
    }

    private static final RegisterPresenter INSTANCE = new RegisterPresenter();
    private RegisterCallback callback;

    private RegisterPresenter() {
    }

    public static RegisterPresenter getInstance() {
        return INSTANCE;
    }

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    public void sendCheckCode(String url, String account, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        send(0, url, params, SendCodeResponse.class);
    }

    public void register(String url, String account, String password, String checkCode, int version, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("checkCode", checkCode);
        // The version is sent as its decimal string, for example 3 becomes "3", because HttpTask
        // only sends strings.
        params.put("version", String.valueOf(version));
        send(1, url, params, LoginData.class);
    }

    /**
     * which is captured by the anonymous Reply, so two requests in flight at once still report
     * their own tags through the shared callback.
     */
    private <T> void send(final int which, String url, Map<String, String> params, Class<T> type) {
        HttpTask.request(url, params, type, new HttpTask.Reply<T>() {
            @Override
            public void onData(T data) {
                // callback is read when the reply arrives, so setCallback must have been called
                // before then.
                callback.onResult(which, data);
            }

            @Override
            public void onError(String error, int code, String failedUrl) {
                callback.onError(error, code, failedUrl);
            }
        });
    }
}
