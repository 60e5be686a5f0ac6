/*
 * Reacts to the drawer opening and closing: both events ask the activity to rebuild its options
 * menu. The first opening also records, in memory and in default shared preferences, that the user
 * has learned the drawer.
 */
package com.garsavan.android.quitpro.fragments;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;
    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
                 int drawerImageRes, int openDrawerContentDescRes,
                 int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Stops when the fragment is no longer attached, since getActivity then has no activity to
        // return.
        if (!fragment.isAdded()) {
            return;
        }

        fragment.getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptions Menu()
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

        if (!fragment.isAdded()) {
            return;
        }

        // The in-memory flag keeps later openings from writing the preference again.
        if (!fragment.drawerLearned) {
            fragment.drawerLearned = true;
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
        }
        fragment.getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptions Menu()
    }
}
