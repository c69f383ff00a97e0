/*
 * Handles the answer to a product details query for the shared manager. On OK it rebuilds the
 * manager's cache from scratch and returns a map from product id to price, currency and name; on
 * any other code the cache is left as it was and the callback gets a localized failure message.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.UnfetchedProduct;
import com.raltara.andsdk.iab.ProductQueryCallback;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public final class ProductDetailsListener implements ProductDetailsResponseListener {
  public final GooglePlayManager manager;
  public final ProductQueryCallback callback;

  public ProductDetailsListener(GooglePlayManager manager, ProductQueryCallback callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryResult) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      // Clearing here also drops products cached earlier by launchPurchase that are not in this
      // response.
      manager.productDetailsCache.clear();
      java.util.HashMap<String, Map> result = new HashMap<>(queryResult.getProductDetailsList().size());



      for (ProductDetails details : queryResult.getProductDetailsList()) {
        // Products without a one-time offer are skipped entirely: not cached, not returned and not
        // marked invalid.
        if(null==details.getOneTimePurchaseOfferDetails())continue;

            manager.productDetailsCache.put(details.getProductId(), details);
        // Example: 990000 micros becomes "0.99".
        var value = "" + (double) details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1e6d;
        result.put(details.getProductId(), Map.of("price",value,"currency",details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),"name",details.getTitle()));
      }
      for (UnfetchedProduct item : queryResult.getUnfetchedProductList()) {
        SdkUtils.logFormatted("Invalid product[%s]-[unfetched:%s]: ", item.getProductId(), item.getStatusCode());
        // Unfetched ids are appended to the manager's list, and the query is still reported as a
        // success.
        manager.invalidProductIds.add(item.getProductId());
      }
      callback.onQueryResult(true, result, null);
    } else {
      SdkUtils.logFormatted("Error querying products:[code=%s]-[%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
      callback.onQueryResult(false, null, ResourceUtils.getLocalizedString("error_iap_query_products"));
    }
  }
}
