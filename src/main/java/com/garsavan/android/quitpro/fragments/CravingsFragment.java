package com.garsavan.android.quitpro.fragments;

import android.content.Context;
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
import com.garsavan.android.quitpro.e.PieChartPage;
import com.garsavan.android.quitpro.tracker.TrackerChangeListener;
import com.garsavan.android.quitpro.tracker.TrackerStore;

import java.util.ArrayList;
import java.util.Map;

/**
 * Draws charts of the triggers logged with the events.
 */
public class CravingsFragment extends Fragment implements TrackerChangeListener {

    /**
     * Context of the hosting activity, set in onCreateView. The load task reads it to resolve
     * trigger names.
     */
    Context context;
    TrackerStore database;
    /**
     * updateChart draws only when both are true. The load task sets both, and updateChart clears
     * chartsPending, so each load draws at most once.
     */
    boolean chartsPending, dataLoaded;

    private PieChartPage primaryChart, secondaryChart;
    Map<String, Integer> primaryCounts, secondaryCounts;
    ArrayList<String> primaryTriggers, secondaryTriggers;

    private ImageView noDataImage;
    private LinearLayout chartRoot;

    /**
     * DB callback
     */
    @Override
    public void onTrackerChanged() {
        // update DB in case it isn't already
        if (database == null) {
            // A change can arrive before onCreateView has opened the store, so it is opened here
            // on demand.
            database = TrackerStore.getInstance(context);
            database.open();
        }
        // Every change starts a full reload. The task's onPreExecute clears dataLoaded until the
        // new results arrive.
        new TriggerLoadTask(this).execute();
    }

    /**
     * Animates the current charts again
     */
    public void replayChartAnimations() {
        // Each chart is null until a draw with data has created it.
        if (primaryChart != null) {
            primaryChart.startAnimation();
        }
        if (secondaryChart != null) {
            secondaryChart.startAnimation();
        }
    }

    /**
     * Called once the loading task has finished. Draws the charts when both the data and the view
     * are ready, otherwise animates the current charts again.
     */
    public void updateChart() {
        // in case loading occurred before fragment is attached to main activity
        if (isAdded()) {
            // Without a finished load there is nothing new to draw, so the existing charts only
            // replay their animation.
            if (!chartsPending || !dataLoaded) {
                replayChartAnimations();
                return;
            } else {
                // Consumed here so that a repeated call without a new load does not rebuild the
                // charts.
                chartsPending = false;
            }

            // if has necessary data, draw charts, otherwise set layout in center
            boolean draw1 = primaryCounts != null && primaryCounts.size() > 0;
            boolean draw2 = secondaryCounts != null && secondaryCounts.size() > 0;

            // clear charts every time data is changed
            int chartsInView = chartRoot.getChildCount();
            // The first two children stay. Removing index 2 repeatedly shifts the rest down. With
            // 5 children, index 2 is removed three times and 2 remain.
            if (chartsInView > 2) {
                for (int i = 2; i < chartsInView; i++) {
                    chartRoot.removeViewAt(2);
                }
            }

            // Both maps are null or empty, so the no-data image fills the root with weight 1 on a
            // grey background.
            if (!draw1 && !draw2) {
                // no data exists, present the message
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(noDataImage.getLayoutParams());
                lp1.weight = 1f;
                lp1.gravity = Gravity.CENTER;
                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.help_no_trigger));
                noDataImage.setLayoutParams(lp1);
                chartRoot.setBackgroundColor(Color.rgb(120, 120, 120));
                noDataImage.setVisibility(View.VISIBLE);
            } else {
                // draw data
                noDataImage.setVisibility(View.GONE);
                chartRoot.setBackgroundColor(Color.TRANSPARENT);

                // Charts are created anew on each draw, matching the views removed above.
                if (draw1) {
                    primaryChart = new PieChartPage(context, 0, primaryTriggers, primaryCounts);
                    chartRoot.addView(primaryChart.createView());
                    primaryChart.startAnimation();
                }
                if (draw2) {
                    secondaryChart = new PieChartPage(context, 1, secondaryTriggers, secondaryCounts);
                    chartRoot.addView(secondaryChart.createView());
                    secondaryChart.startAnimation();
                }
            }
        }
    }

    /*
     * LIFECYCLE
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the load task sets this back to true.
        chartsPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // make sure database is open and ready
        context = getActivity();
        database = TrackerStore.getInstance(context);
        // Listener registration makes later changes to the store reload the charts.
        database.open();
        // reload when the underlying DB changes
        database.setListener(this);
        // Loading starts before the view is inflated. updateChart checks isAdded before it touches
        // the view.
        new TriggerLoadTask(this).execute();

        ScrollView v = (ScrollView) inflater.inflate(R.layout.fragment_stats_flipper_chart, container, false);
        chartRoot = (LinearLayout) v.findViewById(R.id.chartRootLayout);
        noDataImage = (ImageView) chartRoot.findViewById(R.id.noDataImageView);
        return v;
    }

}
