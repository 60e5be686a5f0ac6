package com.garsavan.android.quitpro.fragments;

/**
 * A callback interface notified of navigation drawer item selections.
 */
public interface NavigationCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onDrawerItemSelected(int position);
}
