/*
 * Holds the tab list that TvTabIndicator reads through the package-private field; setData swaps in
 * the given list.
 */
package com.obrilor.sdk.internal.ui.widget;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter {

    List<TabData> data = new ArrayList<TabData>();

    public void setData(List<TabData> data) {
        this.data = data;
    }
}
