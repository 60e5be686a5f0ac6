/*
 * Selects the quit-with-start-date option on the welcome screen. It sets quitMethodIndex to 1,
 * unchecks the no-start-date option and checks this one. It then shows the start date layout and
 * the gradual reduction summary, and refreshes the Next button.
 */
package com.garsavan.android.quitpro.activities;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;

class WelcomeStartDateClickListener implements View.OnClickListener {

    final WelcomeActivity activity;
    final CheckedTextView startDateCheckBox;
    final CheckedTextView noStartDateCheckBox;
    final RelativeLayout startDateContainer;
    final RelativeLayout summaryContainer;

    WelcomeStartDateClickListener(
            WelcomeActivity activity,
            CheckedTextView startDateCheckBox,
            CheckedTextView noStartDateCheckBox,
            RelativeLayout startDateContainer,
            RelativeLayout summaryContainer) {
        this.activity = activity;
        this.startDateCheckBox = startDateCheckBox;
        this.noStartDateCheckBox = noStartDateCheckBox;
        this.startDateContainer = startDateContainer;
        this.summaryContainer = summaryContainer;
    }

    @Override
    public void onClick(View view) {
        // A click on the option that is already checked does nothing, so updateNextButton fires
        // only when the method really changes.
        if (!startDateCheckBox.isChecked()) {
            // 1 marks the start-date method; WelcomeNoStartDateClickListener uses 0.
            activity.quitMethodIndex = 1;
            if (noStartDateCheckBox.isChecked()) {
                noStartDateCheckBox.setChecked(false);
            }

            // The date field and summary view are looked up once and cached on the activity, so
            // later clicks and other listeners reuse the same views. startDateContainer must hold
            // startDateEditText, and summaryContainer must hold gradReductionSummary.
            if (activity.gradReductionDateEditText == null) {
                activity.gradReductionDateEditText = (EditText) startDateContainer.findViewById(R.id.startDateEditText);
            }

            if (activity.gradReductionSummary == null) {
                activity.gradReductionSummary = (TextView) summaryContainer.findViewById(R.id.gradReductionSummary);
            }

            // The checkbox is set before the views are shown, so updateNextButton sees the new
            // state together with the visible fields.
            startDateCheckBox.setChecked(true);
            // Undoes the hiding done by WelcomeNoStartDateClickListener, so switching back and
            // forth restores the date fields.
            startDateContainer.findViewById(R.id.startDateLayout).setVisibility(View.VISIBLE);
            activity.gradReductionSummary.setVisibility(View.VISIBLE);

            activity.updateNextButton();
        }
    }
}
