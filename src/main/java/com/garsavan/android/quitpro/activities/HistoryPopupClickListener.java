/*
 * Opens the history popup menu anchored on the tapped view and titles its first item Deselect all
 * or Select all, depending on the shared allSelected flag. Item clicks go to
 * HistoryPopupMenuItemClickListener, which reaches the activity through this listener's
 * historyActivity.
 */
package com.garsavan.android.quitpro.activities;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.garsavan.android.quitpro.R;

class HistoryPopupClickListener implements View.OnClickListener {

    final HistoryActivity historyActivity;

    HistoryPopupClickListener(HistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(historyActivity, view);
        popupMenu.getMenuInflater().inflate(R.menu.history_popup, popupMenu.getMenu());

        // Item 0 is the select toggle; its title is fixed when the menu is shown.
        MenuItem selectItem = popupMenu.getMenu().getItem(0);
        String selectText =
                historyActivity.getString(
                        HistoryActivity.allSelected ? R.string.deselect_all : R.string.select_all);
        selectItem.setTitle(selectText);

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new HistoryPopupMenuItemClickListener(this));
    }
}
