package com.mj.tv.appstore.manager.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Shrinks and fades the pages beside the current one while the pager moves. */
public class ZoomPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Pages a full width or more away stay at the minimums. At position 0.5, scale is 0.925
        // and alpha 0.75.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1 - (1 - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
    }
}
