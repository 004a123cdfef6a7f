package com.student.chatmodule.utils;

import android.content.Context;

import java.io.File;

public class LocalPathUtils {

    /** The app's folder of that name (on external storage when there is one), made if missing. */
    public static String getMyPath(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        File root = context.getExternalFilesDir(null);
        File dir = new File(root == null ? context.getFilesDir() : root, name);
        // The result is ignored because mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
