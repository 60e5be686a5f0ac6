/*
 * Supplies the stats pager's three pages: charts, cravings and map, in that order. Each getItem
 * call builds a new fragment. For the first two pages it also stores the fragment on the owner, so
 * StatsPageListener can replay its animations.
 */
package com.garsavan.android.quitpro.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class StatsPagerAdapter extends FragmentStatePagerAdapter {

    final StatsFragment owner;

    public StatsPagerAdapter(StatsFragment owner, FragmentManager fm) {
        super(fm);

        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {

        // A position outside 0 to 2 returns null.
        Fragment fragment = null;

        switch (position) {

            case 0:

                owner.chartsFragment = new ChartsFragment();
                fragment = owner.chartsFragment;
                break;

            case 1:
                owner.cravingsFragment = new CravingsFragment();
                fragment = owner.cravingsFragment;
                break;

            case 2:
                fragment = new MapFragment();
                break;
        }

        return fragment;
    }
}
