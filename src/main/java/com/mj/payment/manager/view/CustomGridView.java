package com.mj.payment.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/** The price grid: the selected product's picture is shown enlarged. */
public class CustomGridView extends GridView {

    private View selectedView;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enlarges the selected item's view and returns the one selected before to its size. */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (selectedView != null) {
            // Both animations last 100 ms. The earlier view shrinks back before the new one grows.
            selectedView.animate().scaleX(1f).scaleY(1f).setDuration(100);
        }
        // A null view, meaning nothing is selected, only shrinks the previous one.
        if (view != null) {
            view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100);
        }
        selectedView = view;
    }
}
