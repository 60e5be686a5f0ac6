package com.garsavan.android.quitpro.activities;

import android.content.Context;
import android.view.View;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.billing.inapp.BillingManager;

class PremiumUpgradeClickListener implements View.OnClickListener {

    final PremiumActivity activity;

    PremiumUpgradeClickListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Logs the upgrade tap, then starts the premium purchase.
        Analytics.getInstance().logEvent(
                activity,
                "User_Action",
                "Upgrade_To_Premium",
                null, null, null, false);
        BillingManager.getInstance((Context) activity).purchasePremium();
        // The button stays disabled after the tap, so further taps do not reach this listener.
        activity.upgradeButton.setEnabled(false);
    }
}
