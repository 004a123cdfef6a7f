package com.letv.tvos.intermodal.login.listener;

import com.letv.tvos.intermodal.login.model.UserInfo;

/** Answer of a login: the user signed in, or null when the login failed. */
public interface LeLoginCallback {
    /**
     * Check success before reading userInfo.
     */
    void onLogin(boolean success, UserInfo userInfo);
}
