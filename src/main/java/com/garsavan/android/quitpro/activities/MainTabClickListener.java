/*
 * Shows the clicked tab's page in the stats view and makes the clicked tab the disabled one, which
 * marks it as current.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;

class MainTabClickListener implements View.OnClickListener {

    final MainActivity activity;
    final int position;

    MainTabClickListener(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        activity.statsFragment.setCurrentPage(position);

        // selectedTabIndex must be a valid child index of tabsLayout. It is updated last, so the
        // next click re-enables this tab.
        View previousTabPressed = activity.tabsLayout.getChildAt(activity.selectedTabIndex);
        previousTabPressed.setEnabled(true);
        view.setEnabled(false);

        activity.selectedTabIndex = position;
    }
}
