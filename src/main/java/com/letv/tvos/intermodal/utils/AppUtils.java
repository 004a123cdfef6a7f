/*
 * Reports whether a package is installed by asking the package manager for its info; a null
 * context, or a name the manager doesn't know, gives false.
 */
package com.letv.tvos.intermodal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isInstalledApp(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
