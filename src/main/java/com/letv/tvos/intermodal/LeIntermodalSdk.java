/*
 * Static entry point to the intermodal service. Every method forwards unchanged to the lazily
 * created LeIntermodalSdkImpl singleton, so all callers share one connection, one set of
 * credentials and one slot per listener type. One of the init overloads has to run first: it
 * stores the context and starts the asynchronous bind. Requests made before the service connects
 * fail and report negative results.
 */
package com.letv.tvos.intermodal;

import android.content.Context;

import com.letv.tvos.intermodal.login.listener.LeCheckLoginCallback;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.paid.listener.LePaidListener;
import com.letv.tvos.intermodal.pay.listener.LePayListener;
import com.letv.tvos.intermodal.vip.listener.LeVipListener;

/**
 * 外接入口
 */
public class LeIntermodalSdk {

    /**
     * Private, so the class is used only through its static methods.
     */
    private LeIntermodalSdk() {
        super();
    }

    public static void checkLoginStatus(String accessToken, LeCheckLoginCallback callback) {
        LeIntermodalSdkImpl.getInstance().checkLoginStatus(accessToken, callback);
    }

    public static boolean checkSystemAccountStatus() {
        return LeIntermodalSdkImpl.getInstance().checkSystemAccountStatus();
    }

    public static void getLePaidStatus(LePaidListener listener) {
        LeIntermodalSdkImpl.getInstance().getLePaidStatus(listener);
    }

    public static void getLePaidStatus(String accessToken, LePaidListener listener) {
        LeIntermodalSdkImpl.getInstance().getLePaidStatus(accessToken, listener);
    }

    public static void getLeVipStatus(LeVipListener listener) {
        LeIntermodalSdkImpl.getInstance().getLeVipStatus(listener);
    }

    public static UserInfo getUserInfo(String accessToken) {
        return LeIntermodalSdkImpl.getInstance().getUserInfo(accessToken);
    }

    /**
     * Reads Le_AppId, Le_AppKey and Le_EncryptionKey from the application's manifest meta-data,
     * then continues as the four-argument init.
     */
    public static void init(Context context) {
        LeIntermodalSdkImpl.getInstance().init(context);
    }

    public static void init(Context context, String appId, String appKey, String encryptionKey) {
        LeIntermodalSdkImpl.getInstance().init(context, appId, appKey, encryptionKey);
    }

    /**
     * Synchronous query that returns false when the service package is absent or the remote call
     * throws.
     */
    public static boolean isLogin(String accessToken) {
        return LeIntermodalSdkImpl.getInstance().isLogin(accessToken);
    }

    public static void login(LeLoginCallback callback) {
        LeIntermodalSdkImpl.getInstance().login(callback);
    }

    public static void pay(String accessToken, String productId, String description, String payAmount, int payUnit, String goodsUrl, LePayListener listener) {
        LeIntermodalSdkImpl.getInstance().pay(accessToken, productId, description, payAmount, payUnit, goodsUrl, listener);
    }

    /**
     * Shortcut that fixes payUnit at 1 and delegates to the full overload.
     */
    public static void pay(String accessToken, String productId, String description, String payAmount, String goodsUrl, LePayListener listener) {
        pay(accessToken, productId, description, payAmount, 1, goodsUrl, listener);
    }

    public static void setDebug(boolean debug) {
        LeIntermodalSdkImpl.getInstance().setDebug(debug);
    }

}
