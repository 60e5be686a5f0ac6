/*
 * Supplies the motivation pager with one new MotivationPageFragment per page, as many as
 * MotivationProvider reports for the owner's context.
 */
package com.garsavan.android.quitpro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garsavan.android.quitpro.d.MotivationProvider;

class MotivationPagerAdapter extends FragmentStatePagerAdapter {
    final MotivationFragment owner;

    public MotivationPagerAdapter(MotivationFragment owner,
                                   FragmentManager fm) {
        super(fm);
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return MotivationProvider.getCount(owner.context);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MotivationPageFragment();
        Bundle args = new Bundle();
        // Passing the position as an argument keeps it when the FragmentStatePagerAdapter
        // recreates the page from saved state.
        args.putInt("index", position);
        fragment.setArguments(args);


        return fragment;
    }
}
