/*
 * On connect, stores the service stub in the BillingClient and runs its waiting requests at once.
 */
package com.garsavan.android.quitpro.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingClientConnection implements ServiceConnection
{
  final BillingClient client;

  // Keeps the BillingClient's own binding to the store's billing service
  BillingClientConnection(BillingClient client)
  {
    this.client = client;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    client.service = IInAppBillingService.Stub.asInterface(service);
    client.runPending();
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    // bound stays true, so a later request waits for a reconnect instead of binding again.
    client.service = null;
  }
}
