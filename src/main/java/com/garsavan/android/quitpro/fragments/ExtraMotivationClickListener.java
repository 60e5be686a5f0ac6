/*
 * Opens PremiumActivity for the ExtraMotivation feature when the free page's more-info button is
 * tapped, using the context given at construction.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.view.View;

import com.garsavan.android.quitpro.activities.PremiumActivity;
import com.garsavan.android.quitpro.activities.PremiumFeature;

class ExtraMotivationClickListener implements View.OnClickListener {
    final MotivationPageFragment fragment;
    final Context context;

    ExtraMotivationClickListener(MotivationPageFragment fragment,
                                 Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        PremiumActivity.launch(context, PremiumFeature.ExtraMotivation);
    }
}
