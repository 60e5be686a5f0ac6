/*
 * Keeps the stats pager and the host activity's tabs in step, and replays a chart page's
 * animations once a swipe settles on it. It reads and writes the owner's pager and currentPage,
 * and uses the chart fragments that StatsPagerAdapter stores on the owner.
 */
package com.garsavan.android.quitpro.fragments;

import android.support.v4.view.ViewPager;

import com.garsavan.android.quitpro.activities.MainActivity;

class StatsPageListener implements ViewPager.OnPageChangeListener {

    final StatsFragment owner;

    StatsPageListener(StatsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The cast assumes the fragment is hosted by MainActivity.
        MainActivity activity = ((MainActivity) owner.getActivity());
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // currentPage holds the last settled page. Settling on page 0 after page 1 replays the
        // charts; settling there after page 2 does not.
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            if (owner.pager.getCurrentItem() == 0) {

                if (owner.currentPage != 2) {
                    if (owner.chartsFragment != null) {
                        owner.chartsFragment.replayChartAnimations();
                    }
                }
            } else if (owner.pager.getCurrentItem() == 1) {

                if (owner.cravingsFragment != null) {
                    owner.cravingsFragment.replayChartAnimations();
                }
            }

            owner.currentPage = owner.pager.getCurrentItem();
        }
    }
}
