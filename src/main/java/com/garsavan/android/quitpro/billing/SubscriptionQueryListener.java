/*
 * Continues the startup check once subscription support is confirmed. On success it queries
 * inventory for the monthly premium product and lets InventoryQueryListener handle the result. On
 * failure it counts one failed check toward premium state and reports the error with false as its
 * flag.
 */
package com.garsavan.android.quitpro.billing;

import java.util.Arrays;
import java.util.List;

class SubscriptionQueryListener implements PurchaseQueryCallback
{
  final BillingServiceConnection connection;

  SubscriptionQueryListener(BillingServiceConnection connection)
  {
    this.connection = connection;
  }

  @Override
  public void onQueryComplete(PurchaseResult result)
  {
    if (result.isSuccess())
    {
      // did we successfully check subscription support?
      // check the subscription status
      try
      {
        // An IllegalStateException from the query is only logged, so no callback fires in that
        // case.
        List<String> skuList = Arrays.asList("com.garsavan.android.quitpro.premium_monthly");
        connection.manager.billingHelper.queryInventoryAsync(true, skuList, connection.manager.subscriptionQueryListener);
      }
      catch (IllegalStateException ex)
      {
        ex.printStackTrace();
      }
    }
    else
    {
      // our query failed, update state
      BillingManager.updatePremiumState(connection.manager.context, false);
      if (connection.manager.callback != null)
      {
        // notify the callback of the error
        connection.manager.callback.onPurchaseError(result.getMessage(), false);
      }
    }
  }
}
