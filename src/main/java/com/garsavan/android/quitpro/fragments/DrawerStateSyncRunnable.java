/*
 * Syncs the fragment's drawer toggle indicator with the drawer's current open or closed state.
 */
package com.garsavan.android.quitpro.fragments;

class DrawerStateSyncRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    DrawerStateSyncRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.drawerToggle.syncState();
    }
}
