/*
 * Builds its tab views from a TabAdapter's list and tracks the selected index itself: a tab
 * becomes selected when it gains focus, and the listener receives the previous and the new index.
 * setAdapter must be called before initTabs, which reads adapter.data directly. The listener can
 * be set before or after initTabs, since it is looked up on each focus change.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.sdk.account.R;

/** A row of focusable tabs; moving the focus to a tab selects it. */
public class TvTabIndicator extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(View view, int prePosition, int curPosition);
    }

    private TabAdapter adapter;
    private OnTabSelectedListener listener;
    /**
     * -1 means nothing is selected, so the first tab to gain focus always counts as a change.
     */
    private int selected = -1;

    public TvTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Builds one tab per item of the adapter, the first one selected. */
    public void initTabs() {
        removeAllViews();
        for (int i = 0; i < adapter.data.size(); i++) {
            TabData data = adapter.data.get(i);
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.fun_tab_item, this, false);
            TextView title = (TextView) tab.findViewById(R.id.tab_title);
            title.setText(data.title);
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, data.icon, null);
            final int position = i;
            tab.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus, or focus coming back to the tab already selected, changes
                    // nothing.
                    if (hasFocus && position != selected) {
                        int pre = selected;
                        selected = position;
                        if (listener != null) {
                            listener.onTabSelected(v, pre, position);
                        }
                    }
                }
            });
            addView(tab);
        }
        if (getChildCount() > 0) {
            // Set before requestFocus, so focusing the first tab makes no listener call and the
            // first selection is silent.
            selected = 0;
            getChildAt(0).requestFocus();
        }
    }

    public View getTabView(int index) {
        return getChildAt(index);
    }

    /** Forgets the selection, so that the next focused tab is selected anew. */
    public void clear() {
        // After this, focusing the tab that was selected reports it again, with -1 as the previous
        // index.
        selected = -1;
    }
}
