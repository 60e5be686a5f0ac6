package com.garsavan.android.quitpro.activities;

class MainOpenMotivationRunnable implements Runnable {

    final MainActivity activity;

    MainOpenMotivationRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When it runs, opens the Motivations screen on initialMotivation.
        activity.accept(activity.initialMotivation);
    }
}
