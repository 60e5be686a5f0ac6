package com.garsavan.android.quitpro.billing;

public interface PurchaseFinishedCallback
{
  // Called on the main thread when a purchase ends; info is null unless it succeeded
  void onPurchaseFinished(PurchaseResult result, Purchase info);
}
