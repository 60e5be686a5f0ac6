/*
 * Logs an Upgrade_To_Premium analytics event and starts the purchase flow through the
 * BillingManager singleton. It then disables the upgrade button so the flow is not launched again
 * from it.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Context;
import android.view.View;

import com.garsavan.android.quitpro.Analytics;
import com.garsavan.android.quitpro.billing.BillingManager;

class PremiumUpgradeClickListener implements View.OnClickListener {

    final PremiumActivity activity;

    PremiumUpgradeClickListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackEvent(
                activity,
                "User_Action",
                "Upgrade_To_Premium",
                null, null, null, false);
        BillingManager.getInstance((Context) activity).launchPurchase();
        activity.upgradeButton.setEnabled(false);
    }
}
