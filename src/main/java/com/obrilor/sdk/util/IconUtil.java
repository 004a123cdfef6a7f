package com.obrilor.sdk.util;

import android.content.Context;
import android.graphics.Typeface;

public class IconUtil {

    /** The icon font in assets/iconfont.ttf, or null when the app has none. */
    public static Typeface getIconTypeface(Context context) {
        // createFromAsset throws when the asset is missing. That is turned into null, so callers
        // need a fallback.
        try {
            return Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        } catch (Exception e) {
            return null;
        }
    }
}
