package com.garsavan.android.quitpro.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store reports: the purchases whose signatures verified, and the product details asked for.
 */
public class Inventory
{
  final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
  final Map<String, ProductDetails> details = new HashMap<String, ProductDetails>();

  public boolean hasPurchase(String sku)
  {
    return purchases.containsKey(sku);
  }
}
