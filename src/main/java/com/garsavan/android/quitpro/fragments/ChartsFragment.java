/*
 * Shows the cigarette log as up to three bar charts: one by recent day, one by time of day and one
 * by weekday, each built from a smoked and a resisted count array. onCreateView registers the
 * fragment with the TrackerStore and starts a LoadStatsTask, and onTrackerChanged starts another
 * one. The task fills the six arrays, sets the dataReady and chartsPending flags, then calls
 * updateCharts. updateCharts rebuilds the charts only when both flags are set; otherwise it just
 * replays the existing animations.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.e.BarChartPage;
import com.garsavan.android.quitpro.tracker.TrackerChangeListener;
import com.garsavan.android.quitpro.tracker.TrackerStore;

public class ChartsFragment extends Fragment implements TrackerChangeListener {

    private BarChartPage dayChart;
    private BarChartPage hourChart;
    private BarChartPage weekdayChart;
    Context context;
    private LinearLayout chartRoot;
    private LinearLayout legendsLayout;
    TrackerStore statsSource;
    /**
     * Written by LoadStatsTask. The day arrays hold recent days oldest first, ending with today,
     * with leading empty days trimmed but at least one day kept. The hour arrays hold five
     * time-of-day buckets and the weekday arrays seven days. All six are null when the log is
     * empty.
     */
    int[] smokedByDay;
    int[] resistedByDay;
    int[] smokedByHour;
    int[] resistedByHour;
    int[] smokedByWeekday;
    int[] resistedByWeekday;
    /**
     * LoadStatsTask clears dataReady before querying and sets it with chartsPending once the
     * arrays are filled; updateCharts clears chartsPending after a rebuild, so each load is drawn
     * once.
     */
    boolean dataReady;
    boolean chartsPending;
    private String[] dayLabels;
    private String[] hourLabels;
    private String[] weekdayLabels;

    private ImageView noDataImage;

    public ChartsFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        chartsPending = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        // The store is opened and this fragment registered as its listener before the first load,
        // so later changes to the log reach onTrackerChanged.
        statsSource = TrackerStore.getInstance(context);
        statsSource.open();
        statsSource.setListener(this);

        new LoadStatsTask(this).execute();

        ScrollView view = (ScrollView) inflater.inflate(R.layout.fragment_stats_flipper_chart, container, false);

        chartRoot = (LinearLayout) view.findViewById(R.id.chartRootLayout);
        legendsLayout = (LinearLayout) chartRoot.findViewById(R.id.legendsLayout);
        noDataImage = (ImageView) chartRoot.findViewById(R.id.noDataImageView);

        return view;
    }

    @Override
    public void onTrackerChanged() {

        // Reopens the store if the field is empty, then reloads everything; each change starts a
        // fresh task rather than patching the arrays.
        if (statsSource == null) {

            statsSource = TrackerStore.getInstance(context);
            statsSource.open();
        }

        new LoadStatsTask(this).execute();

    }

    /**
     * Restarts the animation of every chart that has been created.
     */
    public void replayChartAnimations() {

        if (dayChart != null)
            dayChart.startAnimation();

        if (hourChart != null)
            hourChart.startAnimation();

        if (weekdayChart != null)
            weekdayChart.startAnimation();
    }

    /**
     * Creates charts that represent the loaded data, or replays the animation of the existing
     * charts when no new data is pending.
     */
    final void updateCharts() {

        // context and getResources are used below, and the task can finish after the fragment has
        // been removed.
        if (!isAdded())
            return;

        if (smokedByDay != null) {

            // One label more than there are days, all of them empty; the hour and weekday labels
            // also start with an empty entry. Example: 12 kept days give 13 labels.
            dayLabels = new String[smokedByDay.length + 1];

            for (int i = 0; i < dayLabels.length; i++) {

                dayLabels[i] = "";
            }
        }

        // Hour and weekday labels do not depend on the data, so both are built once per instance
        // in this block.
        if (hourLabels == null) {

            Resources res = context.getResources();
            String packageName = context.getPackageName();

            hourLabels = new String[] {"", "<10am", "10-12pm", "12-3pm", "3-6pm", ">6pm"};

            weekdayLabels = new String[8];

            for (int i = 0; i < weekdayLabels.length; i++) {

                if (i != 0) {
                    // Looks up the resources weekday_1 to weekday_7 by name and keeps their first
                    // three characters, so each must exist and be at least three characters long.
                    int id = res.getIdentifier("weekday_" + i,
                            "string", packageName);
                    String name = res.getString(id);
                    weekdayLabels[i] = name.substring(0, 3);
                } else {

                    weekdayLabels[i] = "";
                }
            }
        }

        if (!chartsPending || !dataReady) {

            replayChartAnimations();
            return;
        }

        chartsPending = false;

        boolean containsDayData = smokedByDay != null || resistedByDay != null;
        boolean containsHourData = smokedByHour != null || resistedByHour != null;
        boolean containsWeekdayData = smokedByWeekday != null || resistedByWeekday != null;

        final int count = chartRoot.getChildCount();

        // Keeps the first two children of chartRoot and drops every later one, which are the
        // charts from the previous build. Index 2 is removed each time because each removal shifts
        // the rest down; five children mean three removals.
        if (count > 2) {

            for (int i = 2; i < count; i++) {

                chartRoot.removeViewAt(2);
            }
        }

        // LoadStatsTask sets all six arrays to null together, so this case means the log had no
        // rows.
        if (!containsDayData && !containsHourData && !containsWeekdayData) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(noDataImage.getLayoutParams());
            params.weight = 1; //Make it fill the screen
            params.gravity = Gravity.CENTER;

            noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.help_no_data));
            noDataImage.setLayoutParams(params);
            chartRoot.setBackgroundColor(Color.rgb(120, 120, 120));
            noDataImage.setVisibility(ImageView.VISIBLE);
            legendsLayout.setVisibility(LinearLayout.GONE);
        } else {

            noDataImage.setVisibility(ImageView.GONE);
            chartRoot.setBackgroundColor(Color.TRANSPARENT);
            legendsLayout.setVisibility(LinearLayout.VISIBLE);

            // Each chart field is replaced when rebuilt, so replayChartAnimations replays only the
            // current charts.
            if (containsDayData) {
                dayChart = new BarChartPage(context, 0, dayLabels, smokedByDay, resistedByDay);
                chartRoot.addView(dayChart.createView());
                dayChart.startAnimation();
            }

            if (containsHourData) {
                hourChart = new BarChartPage(context, 1, hourLabels, smokedByHour, resistedByHour);
                chartRoot.addView(hourChart.createView());
                hourChart.startAnimation();
            }

            if (containsWeekdayData) {
                weekdayChart = new BarChartPage(context, 2, weekdayLabels, smokedByWeekday, resistedByWeekday);
                chartRoot.addView(weekdayChart.createView());
                weekdayChart.startAnimation();
            }
        }
    }
}
