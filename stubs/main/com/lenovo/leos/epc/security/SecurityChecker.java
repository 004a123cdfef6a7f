// Stand-in for Lenovo's device security service, which only a Lenovo device has: nothing to check here.
package com.lenovo.leos.epc.security;

import android.content.Context;

public class SecurityChecker {
    public static void checkSecurity(Context context) {
    }
}
