/*
 * Treats a tap on any history popup item as a select-all toggle, flipping the shared allSelected
 * flag.
 */
package com.garsavan.android.quitpro.activities;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.garsavan.android.quitpro.R;

class HistoryPopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final HistoryPopupClickListener owner;

    HistoryPopupMenuItemClickListener(HistoryPopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Deselecting drops checkedIds entirely. Selecting copies the adapter's collected ids into
        // checkedIds and shows the adapter's row count.
        if (HistoryActivity.allSelected) {
            HistoryActivity.allSelected = false;
            owner.historyActivity.checkedIds = null;
            owner.historyActivity.selectionText.setText(
                    owner.historyActivity.getString(R.string.items_selected, 0));
        } else {
            HistoryActivity.allSelected = true;
            owner.historyActivity.eventAdapter.copySelectionToActivity();
            owner.historyActivity.selectionText.setText(
                    owner.historyActivity.getString(
                            R.string.items_selected, owner.historyActivity.eventAdapter.getCount()));
        }
        // Delete is shown only while everything is selected; notifyDataSetChanged rebinds rows so
        // the checkboxes follow the flag.
        owner.historyActivity.deleteMenuItem.setVisible(HistoryActivity.allSelected);
        owner.historyActivity.eventAdapter.notifyDataSetChanged();

        // True marks the click as handled.
        return true;
    }
}
