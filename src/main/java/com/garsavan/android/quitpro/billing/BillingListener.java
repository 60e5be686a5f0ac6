package com.garsavan.android.quitpro.billing;

/**
 * Receives BillingManager's results: errors to show, and the premium state found or bought.
 */
public interface BillingListener
{
  void onPurchaseError(String message, boolean checking);

  void onPremiumStatus(boolean isPremium, boolean restored);
}
