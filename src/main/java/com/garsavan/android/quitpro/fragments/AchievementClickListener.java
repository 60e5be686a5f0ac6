/*
 * Handles a tap on an achievement cell. A newly unlocked, unviewed achievement is marked viewed,
 * the shared unread counter drops by one and the drawer is refreshed; then the details dialog
 * opens and the grid redraws.
 */
package com.garsavan.android.quitpro.fragments;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.activities.MainActivity;

class AchievementClickListener implements AdapterView.OnItemClickListener {

    final AchievementsFragment fragment;

    AchievementClickListener(AchievementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Achievement a = (Achievement) parent.getItemAtPosition(position);
        if (a.isUnlocked() && !a.isViewed()) {
            // reset number of notifications and update drawer list
            a.markViewed();
            // The guard keeps the static counter from going below zero.
            if (Achievement.unlockedCount > 0) {
                Achievement.unlockedCount--;
                MainActivity.refreshDrawer((ActionBarActivity) fragment.getActivity());
            }
        }
        fragment.showAchievementDialog(a);
        // Redraws the grid so the tapped cell's indicator disappears after markViewed.
        fragment.adapter.notifyDataSetChanged();
    }
}
