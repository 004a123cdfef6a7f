/*
 * Serves the given fragment list to a ViewPager by index, and records in currentFragment the page
 * the pager makes primary.
 */
package com.mj.tv.appstore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/** The topic pages' pager: one given fragment per tab; currentFragment is the page on show. */
public class CoursePagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as given; getCount follows its size, so a change to the list needs
     * notifyDataSetChanged.
     */
    private final List<Fragment> fragments;
    public Fragment currentFragment;

    public CoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Null until the pager first calls setPrimaryItem.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
