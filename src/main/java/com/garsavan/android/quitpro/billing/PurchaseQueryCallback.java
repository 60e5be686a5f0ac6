package com.garsavan.android.quitpro.billing;

public interface PurchaseQueryCallback
{
  // Called on the main thread when the store has answered whether subscriptions are supported
  void onQueryComplete(PurchaseResult result);
}
