/*
 * Walks a view tree and multiplies the sizes, padding and text size of each view by the screen
 * width over 1280.
 */
package com.student.chatmodule.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Scales layouts drawn in px for a 1280-pixel-wide screen to the real screen's width. */
public class AutoUtils {
    private static final float DESIGN_WIDTH = 1280f;

    /**
     * Each call scales the current values, so running it twice on the same tree applies the factor
     * twice.
     */
    public static void auto(Activity activity) {
        auto(activity.findViewById(android.R.id.content));
    }

    public static void auto(View view) {
        // On a 1920-pixel-wide screen the factor is 1.5, so a 100 px width becomes 150.
        scale(view, view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    private static void scale(View view, float factor) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero
            // stay as they are.
            if (params.width > 0) params.width = (int) (params.width * factor);
            if (params.height > 0) params.height = (int) (params.height * factor);
        }
        view.setPadding((int) (view.getPaddingLeft() * factor), (int) (view.getPaddingTop() * factor),
                (int) (view.getPaddingRight() * factor), (int) (view.getPaddingBottom() * factor));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize is in px, so the new size is set in px too.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), factor);
            }
        }
    }
}
