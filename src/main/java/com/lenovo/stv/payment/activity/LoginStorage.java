/*
 * Saves the login reply as a fastjson string under "data" and the login kind under "type", both in
 * one private preferences file. apply commits to disk asynchronously, and the two saves can be
 * called in either order.
 */
package com.lenovo.stv.payment.activity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lenovo.stv.payment.model.LoginData;

/** Keeps the last login and how it was made in the SDK's preferences. */
final class LoginStorage {

    private static final String PREFS = "lenovo_login";

    private LoginStorage() {
    }

    static void saveLoginData(Context context, LoginData data) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("data", JSON.toJSONString(data)).apply();
    }

    static void saveLoginType(Context context, String type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("type", type).apply();
    }
}
