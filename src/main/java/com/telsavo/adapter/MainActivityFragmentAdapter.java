/*
 * Serves a fixed list of Fragment objects to a ViewPager; the page count and the page content both
 * come from that list.
 */
package com.telsavo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的页面就是给定的Fragment列表
 */
public class MainActivityFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MainActivityFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself; FragmentPagerAdapter asks for it only when no
        // fragment for this page is attached yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
