/*
 * Hosts the stats pager: its pages come from a StatsPagerAdapter and its page changes go to a
 * StatsPageListener. It also counts how often the stats are opened in one day. Each onCreateView
 * compares the stored last check time with now by calendar day, then raises or resets the daily
 * counter. Finally it runs the achievement check.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.Achievement;

import java.util.Calendar;

public class StatsFragment extends Fragment {

    ViewPager pager;
    int currentPage;
    ChartsFragment chartsFragment;
    CravingsFragment cravingsFragment;


    public void setCurrentPage(int position) {

        // Has no effect until onCreateView has created the pager.
        if (pager != null)
            pager.setCurrentItem(position);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentPage = 0;

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_with_viewpager, container, false);

        pager = (ViewPager) view.findViewById(R.id.motivationsPager);

        StatsPagerAdapter adapter = new StatsPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new StatsPageListener(this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Calendar lastCheckedDate = Calendar.getInstance();
        // With no stored time the default is now, so the first visit counts as the same day and
        // the counter goes from 0 to 1.
        lastCheckedDate.setTimeInMillis(prefs.getLong("last_stats_check_time", System.currentTimeMillis()));

        Calendar currentCheckDate = Calendar.getInstance();
        // Same day means the same year, month and day of month in the device's default time zone.
        // Otherwise the counter restarts at 1 for this visit.
        if (lastCheckedDate.get(Calendar.YEAR) == currentCheckDate.get(Calendar.YEAR) &&
                lastCheckedDate.get(Calendar.MONTH) == currentCheckDate.get(Calendar.MONTH) &&
                lastCheckedDate.get(Calendar.DAY_OF_MONTH) == currentCheckDate.get(Calendar.DAY_OF_MONTH)) {
            int count = prefs.getInt("stats_checked_in_one_day", 0);
            count++;
            prefs.edit().putInt("stats_checked_in_one_day", count).putLong("last_stats_check_time", currentCheckDate.getTimeInMillis()).apply();
        } else {

            prefs.edit().putInt("stats_checked_in_one_day", 1).putLong("last_stats_check_time", currentCheckDate.getTimeInMillis()).apply();
        }

        // Runs after the counter is saved. apply updates the in-memory preferences at once, so
        // reads made here already see the new count.
        Achievement.checkAchievements(getActivity());

        return view;
    }


}
