/*
 * Turns a query of owned purchases into recovery work for the SDK. Only completed purchases count;
 * each becomes a map of trade id, token, JSON, order id and product id, and all go to
 * handleUnfinishedPurchases in one list, except the pre-registration product, which is processed
 * on its own. A failed query reports failure with the billing debug message and no list.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.iab.PurchaseRecoveryHandler;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PurchasesQueryListener implements PurchasesResponseListener {
  public final PurchaseRecoveryHandler recoveryHandler;

  public PurchasesQueryListener(PurchaseRecoveryHandler recoveryHandler) {
    this.recoveryHandler = recoveryHandler;
  }

  @Override
  public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      var result = new ArrayList<Map>();

      for (Purchase purchase : purchases) {
        // Pending and other non-completed purchases are skipped without being reported.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
          continue;
        } else {
          // Only the first product id of each purchase is used. One equal to the configured
          // preRegistrationProductId is handed straight to processPurchaseReceipt and left out of
          // the list.
          if (Objects.equals(purchase.getProducts().get(0), SdkConfig.getInstance().preRegistrationProductId)) {
            SdkUtils.logFormatted("Pre-registration purchase found", new Object[0]);
            recoveryHandler.processPurchaseReceipt(Map.of("receipt",purchase.getPurchaseToken(),"purchaseData",purchase.getOriginalJson(),"transactionId",null != purchase.getOrderId() ? purchase.getOrderId() : "","productId",purchase.getProducts().get(0)));
          } else {
            String tradeId = purchase.getAccountIdentifiers()!=null? purchase.getAccountIdentifiers().getObfuscatedAccountId():"";
             result.add(Map.of("tradeId",tradeId != null ? tradeId : "","receipt",purchase.getPurchaseToken(),"purchaseData",purchase.getOriginalJson(),"transactionId",null != purchase.getOrderId() ? purchase.getOrderId() : "","productId",purchase.getProducts().get(0)));
          }
        }
      }

      // Called with success even when the list is empty, for example when every owned purchase was
      // pending or was the pre-registration product.
      recoveryHandler.handleUnfinishedPurchases(true, result, null);
    } else {
      SdkUtils.logFormatted("queryPurchasesAsync failed: %s", billingResult.getDebugMessage());
      recoveryHandler.handleUnfinishedPurchases(false, null,billingResult.getDebugMessage());
    }
  }
}
