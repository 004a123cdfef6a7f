package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /** True when any of the permissions is not granted. */
    public static boolean lacksPermissions(Context context, String... permissions) {
        // An empty list lacks nothing and gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Runtime permissions are asked only from API 23, and only while one is lacking. */
    public static boolean needsRequest(Context context, String... permissions) {
        // Below API 23 this is always false, whatever the check would say.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lacksPermissions(context, permissions);
    }
}
