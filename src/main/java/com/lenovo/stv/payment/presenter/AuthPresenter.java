/*
 * Singleton that posts a realName and an idCardNum form through HttpTask and parses the reply as
 * AuthResponse. The parsed reply or the error goes to the registered callback on the main thread.
 */
package com.lenovo.stv.payment.presenter;

import android.content.Context;

import com.lenovo.stv.payment.model.AuthResponse;
import com.lenovo.stv.payment.util.HttpTask;

import java.util.HashMap;
import java.util.Map;

/** Sends a name and ID number to the real-name service. */
public final class AuthPresenter {

    public interface AuthCallback {
        void onIdle();

        void onResult(Object object);

        void onError(String error, int code, String failedUrl);
    }

    private static final AuthPresenter INSTANCE = new AuthPresenter();
    /**
     * Only one listener is held at a time. The field is read when a reply lands, so a later
     * setCallback also receives replies to requests already in flight.
     */
    private AuthCallback callback;

    private AuthPresenter() {
    }

    public static AuthPresenter getInstance() {
        return INSTANCE;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void authenticate(String url, String realName, String idCardNum, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("realName", realName);
        params.put("idCardNum", idCardNum);
        HttpTask.request(url, params, AuthResponse.class, new HttpTask.Reply<AuthResponse>() {
            @Override
            public void onData(AuthResponse data) {
                // With no callback set, the reply is dropped silently.
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onError(String error, int code, String failedUrl) {
                // Transport failures and non-200 statuses both arrive here, carrying HttpTask's
                // message, the status or -1, and the URL.
                if (callback != null) {
                    callback.onError(error, code, failedUrl);
                }
            }
        });
    }
}
