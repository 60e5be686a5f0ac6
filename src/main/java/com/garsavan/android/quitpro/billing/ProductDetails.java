/*
 * Parses one product's JSON into fields. Missing keys become empty strings through optString,
 * while malformed JSON makes the constructor throw JSONException.
 */
package com.garsavan.android.quitpro.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails
{
  String itemKey;
  String type;
  String price;
  String title;    // title of the product
  String description;
  String json;
  String productId;

    public ProductDetails(String type, String json) throws JSONException
    {
      // itemKey keeps the caller's type argument, while type is overwritten from the JSON's own
      // type field.
      itemKey = type;
      this.json = json;
      JSONObject o = new JSONObject(this.json);
      productId = o.optString("productId");
      this.type = o.optString("type");
      price = o.optString("price");
      title = o.optString("title");
      description = o.optString("description");
    }

    public String getProductId()
    {
      return productId;
    }

    @Override
    public String toString() {
      return "SkuDetails:" + json;
    }
}
