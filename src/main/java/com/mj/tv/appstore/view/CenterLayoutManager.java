/*
 * Keeps the grid layout of GridLayoutManager and changes only the smooth scroll, whose scroller
 * aims to center the target item instead of just bringing it into view.
 */
package com.mj.tv.appstore.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/** A grid whose smooth scroll brings the target item to the middle of the list. */
public class CenterLayoutManager extends GridLayoutManager {

    public CenterLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance from the view's center to the box's center; a view spanning
                // 100..200 in a box 0..1000 gives 500 - 150 = 350, and snapPreference is ignored.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
