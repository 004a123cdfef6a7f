package com.letv.tvos.intermodal.login.listener;

import com.letv.tvos.intermodal.login.model.UserInfo;

/** Answer of a login check: the user, or null when nobody is signed in. */
public interface LeCheckLoginCallback {
    /**
     * Read userInfo only when isLogin is true.
     */
    void onCheckLogin(boolean isLogin, UserInfo userInfo);
}
