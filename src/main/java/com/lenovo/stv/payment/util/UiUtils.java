/*
 * Shows text in a long-duration Toast for the given context.
 */
package com.lenovo.stv.payment.util;

import android.content.Context;
import android.widget.Toast;

public final class UiUtils {

    private UiUtils() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
