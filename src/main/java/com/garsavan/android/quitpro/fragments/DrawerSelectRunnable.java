/*
 * Carries out a drawer choice for a fixed position when run: positions other than 4 become the
 * current tab, while position 4 starts SettingsActivity and leaves the current selection
 * unchanged.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Intent;

import com.garsavan.android.quitpro.activities.SettingsActivity;

class DrawerSelectRunnable implements Runnable {
    final NavigationDrawerFragment fragment;
    final int position;

    DrawerSelectRunnable(NavigationDrawerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {

        // the last item opens the settings instead of selecting a tab
        if (position != 4) {
            fragment.currentPosition = position;
            if (fragment.drawerListView != null) {
                fragment.drawerListView.setItemChecked(position, true);
            }

            if (fragment.callbacks != null) {
                fragment.callbacks.onDrawerItemSelected(position);
            }

            // Redraws the rows after the callback so the highlight follows the new
            // currentPosition.
            fragment.refreshAdapter();
        } else {

            fragment.getActivity().startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
        }
    }
}
