/*
 * One tab's title and icon, set through setters and read by TvTabIndicator through the
 * package-private fields.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.graphics.drawable.Drawable;

public class TabData {

    String title;
    Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
