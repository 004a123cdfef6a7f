/*
 * Filters an array of permission names down to those the app has not been granted.
 */
package com.student.chatmodule.permisson;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /** The permissions of the list that the app has not been granted. */
    public static List<String> findDeniedPermissionList(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // The input order is kept, duplicates stay duplicated, and an empty result means every
            // permission is granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
