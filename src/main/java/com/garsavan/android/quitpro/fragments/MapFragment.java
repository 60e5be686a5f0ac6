/*
 * Shows smoked and resisted event locations as a heatmap on a child SupportMapFragment.
 * onCreateView starts a LocationLoadTask, which fills locationsByEvent and calls updateMap.
 * updateMap shows a placeholder image when there is nothing to draw, sets the map up once
 * (location centering, smokingMode, overlay, camera listener), and on later loads only reloads and
 * redraws the overlay. The camera, toggle and animation listeners in this package read smokingMode
 * and markerOverlay directly, and the tracker store's change callback starts a new load.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.e.EventType;
import com.garsavan.android.quitpro.e.HeatmapOverlay;
import com.garsavan.android.quitpro.tracker.TrackerChangeListener;
import com.garsavan.android.quitpro.tracker.TrackerStore;
import com.garsavan.android.quitpro.location.LocationTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;

import java.util.ArrayList;
import java.util.Map;

/**
 * Overlays an instance of Google Maps using the Support library's methods.
 * Draws the locations of resisted cravings and smokes on the map.
 */
public class MapFragment extends Fragment implements TrackerChangeListener {

    Context context;
    TrackerStore database;
    /**
     * False while a LocationLoadTask runs; set true once its result has been stored.
     */
    boolean dataLoaded;
    /**
     * Key 0 holds smoked locations and key 1 resisted ones; null when the log is empty.
     */
    Map<Integer, ArrayList<String>> locationsByEvent;

    /**
     * Reset in onActivityCreated and onCreateView so the next updateMap repeats the one-time
     * setup.
     */
    private boolean mapInitialized;
    private ImageView noDataImage;
    private SupportMapFragment mapFragment;
    GoogleMap map;
    /**
     * Set to RESISTED during setup and flipped by ToggleClickListener; every drawHeatmap call
     * receives it.
     */
    EventType smokingMode;
    HeatmapOverlay markerOverlay;

    /**
     * Update the map with the loaded data.
     */
    final void updateMap() {
        // in case fragment is not attached to main activity
        if (isAdded()) {
            // When the map is non-null both keys must be present, as LocationLoadTask guarantees;
            // two empty lists still count as no data.
            if (!dataLoaded || locationsByEvent == null || (locationsByEvent.get(0).size() <= 0 && locationsByEvent.get(1).size() <= 0)) {
                // grey out the parent behind the image
                ((View) noDataImage.getParent()).setBackgroundColor(Color.rgb(120, 120, 120));
                noDataImage.setImageDrawable(getResources().getDrawable(R.drawable.help_no_location));
                noDataImage.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            return;
        }

        if (map == null) {
            // The map is obtained lazily; if getMap returns null nothing is drawn, and the next
            // load tries again.
            map = mapFragment.getMap();
        }

        if (map != null) {
            ((View) noDataImage.getParent()).setBackgroundColor(Color.TRANSPARENT);
            noDataImage.setVisibility(View.GONE);
            if (!mapInitialized) {
                // One-time setup. The tracker centers the camera, and the first heatmap is drawn
                // when that animation finishes or the camera changes, not here.
                final LocationTracker locator = new LocationTracker(context);

                // needs to zoom/ center to current location
                locator.setListener(new MapLocationCallback(this, locator));

                locator.startLocating();

                // default mode is what has been resisted -- we start with that as default
                smokingMode = EventType.RESISTED;

                // set map UI settings
                UiSettings settings = map.getUiSettings();
                settings.d(false);
                settings.c(false);
                settings.a(false);
                settings.b(false);

                if (markerOverlay == null) {
                    // An overlay kept from an earlier view is reused as it is.
                    markerOverlay = new HeatmapOverlay(map, locationsByEvent);
                }

                // redraw whenever the camera changes
                map.setOnCameraChangeListener(new CameraChangeListener(this));

                mapInitialized = true;
            } else {
                // Later loads replace the overlay's points and redraw in the current mode.
                markerOverlay.loadPoints(locationsByEvent);

                markerOverlay.drawHeatmap(smokingMode);
            }
        }
    }

    /**
     * DB callback
     */
    @Override
    public void onTrackerChanged() {
        // update DB in case it isn't already
        if (database == null) {
            database = TrackerStore.getInstance(context);
            database.open();
        }
        new LocationLoadTask(this).execute();
    }

    /**
     * LIFECYCLE
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapFragment = new SupportMapFragment();
        FragmentManager fm = getChildFragmentManager();
        // Hosts the map in the layout's mapFragment container as a child fragment.
        fm.beginTransaction().replace(R.id.mapFragment, mapFragment).commit();

        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.mapFragment, mapFragment).commit();
        }

        mapInitialized = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // changes once markers are added
        mapInitialized = false;

        context = getActivity();
        database = TrackerStore.getInstance(context);
        database.open();
        // check if underlying DB changes
        database.setListener(this);
        // The task's result is delivered on the UI thread after this method returns, by which time
        // noDataImage has been assigned.
        new LocationLoadTask(this).execute();

        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_stats_flipper_map, container, false);
        noDataImage = (ImageView) rootView.findViewById(R.id.noDataImageView);
        ImageButton toggleButton = (ImageButton) rootView.findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(new ToggleClickListener(this, toggleButton));

        return rootView;
    }
}
