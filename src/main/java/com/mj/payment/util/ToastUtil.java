package com.mj.payment.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast, or a long one when longTime is true. */
public class ToastUtil {

    public static void showToast(Context context, String text, boolean longTime) {
        // makeText must be called on a thread with a Looper, usually the UI thread.
        Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
