/* Stand-in for the WeChat SDK's API factory (obfuscated name kept). */
package com.c.a.a.i;

import android.content.Context;

public class d {
    public static a_2 E(Context context, String appId) {
        return new a_2();
    }
}
