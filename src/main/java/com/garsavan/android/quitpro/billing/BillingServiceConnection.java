/*
 * Receives the billing service binding and asks it whether subscriptions are supported. If not, it
 * clears premium state and reports an error; otherwise it hands off to the billing helper's
 * subscription check, whose result reaches SubscriptionQueryListener.
 */
package com.garsavan.android.quitpro.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.garsavan.android.quitpro.R;

class BillingServiceConnection implements ServiceConnection
{
  final BillingManager manager;

  BillingServiceConnection(BillingManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    // successfully bound to the service
    manager.billingService = IInAppBillingService.Stub.asInterface(service);
    try
    {
      // check IAP version to make sure subscriptions are supported
      int resultCode = manager.billingService.isBillingSupported(3, manager.context.getPackageName(), "subs");
      // Any response other than 0 means subscriptions are unavailable under API version 3; the
      // error is reported with true as its flag.
      if (resultCode != 0)
      {
        BillingManager.clearPremiumState(manager.context);
        if (manager.callback != null)
        {
          manager.callback.onPurchaseError(manager.context.getString(R.string.error_subscription_unsupported), true);
        }
      }
      else
      {
        // check support for subscriptions
        manager.billingHelper.checkSubscriptionSupport(new SubscriptionQueryListener(this));
      }
      // unbind the service
      manager.context.unbindService(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    // Cleared so that other code finds no live service after the disconnect.
    manager.billingService = null;
  }
}
