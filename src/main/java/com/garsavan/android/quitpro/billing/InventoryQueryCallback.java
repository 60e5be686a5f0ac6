package com.garsavan.android.quitpro.billing;

public interface InventoryQueryCallback
{
  // Called on the main thread when the owned items have been read
  void onInventoryQueried(PurchaseResult result, Inventory inventory);
}
