/*
 * Converts pixels to dp by dividing by the screen density and rounding half up.
 */
package com.student.chatmodule.utils;

import android.content.Context;

public class MeasureUtils {

    public static int pixToDip(int px, Context context) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
