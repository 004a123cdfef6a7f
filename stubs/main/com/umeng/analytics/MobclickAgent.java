/* Stand-in for the Umeng analytics SDK (not served): accepts the secret and sends nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setSecret(Context context, String secret) {
    }
}
