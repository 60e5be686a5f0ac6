package com.garsavan.android.quitpro.activities;

class MainUpdateRunnable implements Runnable {

    final MainActivity activity;

    MainUpdateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When it runs, selects the tab given by initialMotivation.
        activity.selectTab(activity.initialMotivation);
    }
}
