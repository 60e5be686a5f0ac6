package com.garsavan.android.quitpro.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garsavan.android.quitpro.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment
{
    /**
     * Remember the position of the selected item.
     */
    int currentPosition = 0;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    ListView drawerListView;
    private View fragmentContainerView;
    private DrawerItemAdapter drawerAdapter;
    boolean drawerLearned;
    NavigationCallbacks callbacks;
    String countText;

    /**
     * The adapter exists only after onCreateView, so calls from setCountText or selectItem made
     * earlier skip the refresh without failing.
     */
    final void refreshAdapter()
    {
        if(drawerAdapter != null) drawerAdapter.notifyDataSetChanged();
    }
    /**
     * Closes the drawer, then posts the selection 250 ms later instead of running it inline. If
     * this is called before setUp, drawerLayout is null and only the delayed runnable is posted.
     */
    final void closeDrawerDelayed(int position)
    {
        if(drawerLayout != null) drawerLayout.closeDrawer(fragmentContainerView);
        new Handler().postDelayed(new DrawerSelectRunnable(this,position), 250L);
    }
    /**
     * Records the position even before the list exists. onCreateView checks currentPosition again
     * when it builds the list.
     */
    public void selectItem(int position)
    {
        currentPosition = position;
        if(drawerListView != null) drawerListView.setItemChecked(position, true);
        refreshAdapter();
    }

    /**
     * Call this after onCreate, because drawerLearned is read there. The hosting activity must be
     * an ActionBarActivity, or the cast below throws.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout)
    {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!drawerLearned) this.drawerLayout.openDrawer(fragmentContainerView);

        // Posted to the drawer's message queue, so it runs after setUp returns instead of in the
        // middle of it.
        this.drawerLayout.post(new DrawerStateSyncRunnable(this));

        // Registered last, so the toggle receives drawer open and close events.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }
    public boolean isDrawerOpen()
    {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void setCountText(int count)
    {
        // Zero or negative counts show as blank text rather than "0".
        countText = count > 0 ? String.valueOf(count) : "";
        refreshAdapter();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            // If the cast fails, the error is only logged and callbacks stays null, so every use
            // of callbacks must check for null.
            callbacks = (NavigationCallbacks) activity;
        }
        catch (ClassCastException castException)
        {
            castException.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so on first run setUp opens the drawer.
        drawerLearned = settings.getBoolean("navigation_drawer_learned", false);

        // Select either the default item (0) or the last selected item.
        closeDrawerDelayed(currentPosition);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reset on every view creation, so a count set earlier is cleared until setCountText is
        // called again.
        countText = "";
        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
        drawerAdapter = new DrawerItemAdapter(this);
        drawerListView.setAdapter(drawerAdapter);
        drawerListView.setItemChecked(currentPosition, true);
        return drawerListView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        callbacks = null;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle gets the home button first and only passes on items it does not handle.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

}
