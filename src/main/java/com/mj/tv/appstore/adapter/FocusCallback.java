package com.mj.tv.appstore.adapter;

/** Told which section of a home page holds the focused tile. */
public interface FocusCallback {
    /**
     * position is the section's index in the page's list.
     */
    void onItemFocused(int position);
}
