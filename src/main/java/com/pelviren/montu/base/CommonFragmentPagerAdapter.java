/*
 * Pager adapter over a fixed list of fragments, with optional page titles matched by index.
 */
package com.pelviren.montu.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragments;
    /**
     * Protected so BaseFragmentPagerAdapter can set it after construction; may be null.
     */
    protected List<String> titles;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when no fragment exists yet for that
        // position, and reuses the existing fragment afterwards.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list yields no title; a list shorter than fragments throws for the missing
        // positions.
        return titles == null ? null : titles.get(position);
    }
}
