/*
 * Forwards a tapped drawer row's position to the fragment's closeDrawerDelayed and ignores the
 * view and id; no selection happens here.
 */
package com.garsavan.android.quitpro.fragments;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawerFragment drawer;

    DrawerItemClickListener(NavigationDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        drawer.closeDrawerDelayed(position);
    }
}
