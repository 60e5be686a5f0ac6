package com.garsavan.android.quitpro.billing;

class PendingRequestsRunner implements Runnable
{
  final BillingClient client;

  // Runs the BillingClient's waiting requests as a later message on the main thread
  PendingRequestsRunner(BillingClient client)
  {
    this.client = client;
  }

  @Override
  public void run()
  {
    client.runPending();
  }
}
