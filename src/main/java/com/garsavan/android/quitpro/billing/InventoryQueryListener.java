package com.garsavan.android.quitpro.billing;

import android.widget.Toast;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.PremiumActivity;

class InventoryQueryListener implements InventoryQueryCallback
{
  final BillingManager manager;

  // Listener that's called when we finish querying the items we own
  InventoryQueryListener(BillingManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onInventoryQueried(PurchaseResult result, Inventory inventory)
  {
    if (result.isFailure())
    {
      // our query failed, update state
      BillingManager.updatePremiumState(manager.context, false);
      if (manager.callback != null)
      {
        // notify the callback of the error
        manager.callback.onPurchaseError(result.getMessage(), false);
      }
    }
    else
    {
      // we successfully queried our existing subscriptions
      if (inventory.hasPurchase("com.garsavan.android.quitpro.premium_monthly"))
      {
        // we're premium
        BillingManager.updatePremiumState(manager.context, true);
        if (manager.callback != null)
        {
          manager.callback.onPremiumStatus(true, true);
        }
      }
      else
      {
        if (PremiumActivity.isPremium(manager.context))
        {
          Toast.makeText(manager.context, R.string.subscription_cancelled, Toast.LENGTH_SHORT).show();
        }
        // we're not premium. clear the premium state
        BillingManager.clearPremiumState(manager.context);
        if (manager.callback != null)
        {
          manager.callback.onPremiumStatus(false, false);
        }
      }
    }
  }
}
