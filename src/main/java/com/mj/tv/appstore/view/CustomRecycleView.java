/*
 * Adds nothing to RecyclerView: its three constructors forward to the superclass, so it behaves
 * like a plain one, and the two-argument constructor is the one layout inflation calls.
 */
package com.mj.tv.appstore.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The home pages' list of sections. */
public class CustomRecycleView extends RecyclerView {

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
