/*
 * The intermodal SDK's calls: setup through init (with or without app credentials), bind and
 * setDebug, then login checks and login, user, paid and VIP status queries, and pay. Calls that
 * take a listener or callback answer through it. isLogin, checkSystemAccountStatus and getUserInfo
 * return their answer directly.
 */
package com.letv.tvos.intermodal.listener;

import android.content.Context;

import com.letv.tvos.intermodal.login.listener.LeCheckLoginCallback;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.paid.listener.LePaidListener;
import com.letv.tvos.intermodal.pay.listener.LePayListener;
import com.letv.tvos.intermodal.vip.listener.LeVipListener;

/**
 * The SDK's calls; the answers of the asynchronous ones come to the listener given.
 */
public interface ILeIntermodalSdk {
    void bind(Context context);

    void checkLoginStatus(String accessToken, LeCheckLoginCallback callback);

    boolean checkSystemAccountStatus();

    void getLePaidStatus(LePaidListener listener);

    void getLePaidStatus(String accessToken, LePaidListener listener);

    void getLeVipStatus(LeVipListener listener);

    UserInfo getUserInfo(String accessToken);

    void init(Context context);

    void init(Context context, String appId, String appKey, String encryptionKey);

    boolean isLogin(String accessToken);

    void login(LeLoginCallback callback);

    /**
     * The accessToken comes from UserInfo. payAmount is passed as a string and payUnit as a
     * separate int.
     */
    void pay(String accessToken, String productId, String description, String payAmount, int payUnit, String goodsUrl, LePayListener listener);

    void setDebug(boolean debug);
}
