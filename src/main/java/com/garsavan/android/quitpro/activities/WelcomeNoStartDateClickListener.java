/*
 * Selects the quit-without-start-date option on the welcome screen. It sets quitMethodIndex to 0,
 * unchecks the start-date option and checks this one. It then hides the start date fields and the
 * gradual reduction summary, and refreshes the Next button. Together with
 * WelcomeStartDateClickListener it acts as a two-option group over the same pair of checked views.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.garsavan.android.quitpro.R;

class WelcomeNoStartDateClickListener implements View.OnClickListener {

    final WelcomeActivity activity;
    final CheckedTextView noStartDateCheckBox;
    final CheckedTextView startDateCheckBox;
    final RelativeLayout rootLayout;

    WelcomeNoStartDateClickListener(
            WelcomeActivity activity,
            CheckedTextView noStartDateCheckBox,
            CheckedTextView startDateCheckBox,
            RelativeLayout rootLayout) {
        this.activity = activity;
        this.noStartDateCheckBox = noStartDateCheckBox;
        this.startDateCheckBox = startDateCheckBox;
        this.rootLayout = rootLayout;
    }

    @Override
    public void onClick(View view) {
        // A click on the option that is already checked does nothing, so updateNextButton runs
        // only on a real switch.
        if (!noStartDateCheckBox.isChecked()) {
            // 0 marks the no-start-date method; WelcomeStartDateClickListener uses 1.
            activity.quitMethodIndex = 0;
            if (startDateCheckBox.isChecked()) {
                startDateCheckBox.setChecked(false);
            }
            noStartDateCheckBox.setChecked(true);

            rootLayout.findViewById(R.id.startDateLayout).setVisibility(View.GONE);
            // gradReductionSummary must already be non-null here; WelcomeStartDateClickListener
            // looks it up and caches it when the other option is chosen.
            activity.gradReductionSummary.setVisibility(View.GONE);

            activity.updateNextButton();
        }
    }
}
