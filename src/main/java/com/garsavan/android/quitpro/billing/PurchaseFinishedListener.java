/*
 * Handles the result of a purchase flow. A failure clears stored premium state and reports the
 * error. Success for the monthly premium product marks premium and saves the purchase token, which
 * the feedback email in InfoActivity later includes.
 */
package com.garsavan.android.quitpro.billing;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PurchaseFinishedListener implements PurchaseFinishedCallback
{
  final BillingManager manager;

  // Callback for when a purchase is finished
  PurchaseFinishedListener(BillingManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onPurchaseFinished(PurchaseResult result, Purchase info)
  {
    // A successful purchase of any other product changes no state and notifies no callback.
    if (result.isFailure())
    {
      // purchase failed
      BillingManager.clearPremiumState(manager.context);
      if (manager.callback != null)
      {
        manager.callback.onPurchaseError(result.getMessage(), true);
      }
    }
    else if (info.getSku().equals("com.garsavan.android.quitpro.premium_monthly"))
    {
      // update the UI
      if (manager.callback != null)
      {
        // The callback is told of premium status before the stored state and token are written.
        manager.callback.onPremiumStatus(true, false);
      }

      // bought the premium upgrade
      BillingManager.updatePremiumState(manager.context, true);

      // store the purchase token for later use
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(manager.context);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString("premium_purchase_token", info.getToken());
      editor.commit();
    }
  }

}
