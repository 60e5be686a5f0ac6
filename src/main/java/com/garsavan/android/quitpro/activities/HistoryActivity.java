/*
 * Lists stored tracker history events and lets the user delete either a selection or every event.
 * Loading and deleting run through HistoryDataTask against the shared TrackerStore. Each resulting
 * cursor is handled by onEventsLoaded, which swaps it into the adapter and resets the selection.
 * The selection counter and delete item exist only once onCreateOptionsMenu has run, so they may
 * be missing when the first rows arrive. The store is closed in onPause and reopened in onResume.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;
import com.garsavan.android.quitpro.tracker.TrackerStore;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity
{
  /**
   * Static so deleteAllEvents can set it without an activity instance; it is set to true before a
   * delete-all and reset to false in onCreate.
   */
  static boolean allSelected;

  private TrackerStore historyDatabase;
  private ListView eventList;
  HistoryEventsAdapter eventAdapter;
  MenuItem deleteMenuItem;
  TextView selectionText;
  /**
   * Ids of the rows the user has checked; set to null on each reload, and counted as 0 in the
   * selection text while null.
   */
  ArrayList<Integer> checkedIds;
  int triggerCount;

  /**
   * Static entry point for clearing history from outside this screen. It opens the store itself
   * and starts a delete task with a null id list instead of selected ids.
   */
  static public void deleteAllEvents(Context context)
  {
    TrackerStore history = TrackerStore.getInstance(context);
    history.open();
    allSelected = true;
    HistoryDataTask task = new HistoryDataTask(context, history, HistoryDataAction.DELETE_EVENTS, null);
    task.execute();
  }

  public void onEventsLoaded(Cursor cursor)
  {
    // No rows left, after a delete-all (null) or after deleting the last rows one by one (empty).
    if ((cursor == null || cursor.getCount() == 0) && eventAdapter != null)
    {
      eventAdapter.changeCursor(cursor);
      eventAdapter.clearSelection();
      // The null check is needed because selectionText is only assigned in onCreateOptionsMenu.
      if (selectionText != null)
      {
        selectionText.setVisibility(View.GONE);
      }
      deleteMenuItem.setVisible(false);
    }
    else if (cursor.moveToFirst())
    {
      if (eventAdapter == null)
      {
        eventAdapter = new HistoryEventsAdapter(this, this, cursor, false);
        eventList.setAdapter(eventAdapter);
      }
      else
      {
        // Reload after a delete: the old selection no longer matches the new rows, so checked ids
        // are dropped and the delete item hidden until something is picked again.
        eventAdapter.changeCursor(cursor);
        eventAdapter.clearSelection();
        checkedIds = null;
        deleteMenuItem.setVisible(false);
      }
      if (selectionText != null)
      {
        if (selectionText.getVisibility() == View.GONE)
        {
          selectionText.setVisibility(View.VISIBLE);
        }
        selectionText.setText(getString(R.string.items_selected, 0));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    allSelected = false;

    historyDatabase = TrackerStore.getInstance(this);
    eventList = (ListView) findViewById(R.id.listView);

    historyDatabase.open();

    new HistoryDataTask(this, historyDatabase, HistoryDataAction.FETCH_EVENTS, null).execute();

    eventList.setOnItemClickListener(new HistoryItemClickListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.history, menu);

    deleteMenuItem = menu.findItem(R.id.action_delete);

    MenuItem spinnerItem = menu.findItem(R.id.spinner_action_view);
    selectionText = (TextView) MenuItemCompat.getActionView(spinnerItem).findViewById(R.id.spinnerTextView);
    ThemeHelper theme = ThemeHelper.getInstance(this);
    selectionText.getBackground().setColorFilter(theme.getColorFilter(Color.WHITE));
    selectionText.setTextColor(Color.WHITE);
    selectionText.setText(getString(R.string.items_selected, checkedIds == null ? 0 : checkedIds.size()));
    selectionText.setOnClickListener(new HistoryPopupClickListener(this));

    // The selection spinner shows only when a loaded adapter has at least one row.
    spinnerItem.setVisible(eventAdapter != null && eventAdapter.getCount() != 0);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = false;
    switch (item.getItemId())
    {
      case R.id.action_delete:
        // With nothing selected, the item is left unhandled and false is returned.
        if (checkedIds != null && checkedIds.size() > 0)
        {
          // delete all selected events
          new HistoryDataTask(this, historyDatabase, HistoryDataAction.DELETE_EVENTS, checkedIds).execute();
          handled = true;
        }
        break;
    }
    return handled;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    historyDatabase.close();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    historyDatabase.open();
  }
}
