/*
 * Receives purchase updates from Play Billing and routes each purchase by its state and by whether
 * the manager is waiting for one. During a purchase, a pending purchase ends the flow with a
 * localized pending error and a completed one goes to purchaseCallback with trade id, order id,
 * token and JSON. A completed purchase arriving with no purchase in progress is sent to the
 * purchase verifier instead. Cancels and errors go to the manager's handleError.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.raltara.andsdk.iab.PurchaseManager;
import com.raltara.andsdk.iab.ReVerifyCallback;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.List;
import java.util.Map;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
  public final GooglePlayManager payManager;

  public PurchaseUpdateListener(GooglePlayManager payManager) {
    this.payManager = payManager;
  }

  @Override
  public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
      for (Purchase purchase : purchases) {
        // A pending purchase outside a purchase flow does not match here and is only logged as not
        // purchased below.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING && payManager.purchasing) {
          SdkUtils.logFormatted("Pending purchase",new Object[0]);
          payManager.purchasing = false;
          if (null!=payManager.purchaseCallback) {
            payManager.purchaseCallback.handleResult(false, null, ResourceUtils.getLocalizedString("error_iap_payment_pending"));
          }
          continue;
        }

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
          SdkUtils.logFormatted("Not purchased",new Object[0]);
        } else {
          String tradeId = purchase.getAccountIdentifiers()!=null?purchase.getAccountIdentifiers().getObfuscatedAccountId():"";
          SdkUtils.logFormatted("Purchased: " + tradeId,new Object[0]);
          if (payManager.purchasing && payManager.purchaseCallback!=null) {
            payManager.purchaseCallback.handleResult(true, Map.of("tradeId",tradeId!= null? tradeId:"","transactionId",purchase.getOrderId()!=null? purchase.getOrderId():"","receipt",purchase.getPurchaseToken(),"purchaseData",purchase.getOriginalJson()),null);
            // Cleared after the first completed purchase, so a second completed purchase in the
            // same update takes the re-verification branch.
            payManager.purchasing = false;
          } else {
            SdkUtils.logFormatted("Not in purchasing state",new Object[0]);
            // This branch needs purchaseManager to be set; only the first product id of the
            // purchase is recorded.
            PurchaseManager purchaseManager = payManager.purchaseManager;
            Map pendingPurchase = Map.of("productId",purchase.getProducts().get(0),"tradeId",tradeId != null ? tradeId : "","transactionId",purchase.getOrderId()!=null? purchase.getOrderId() : "","receipt",purchase.getPurchaseToken(),"purchaseData",purchase.getOriginalJson());
            String pendingProductId = (String) pendingPurchase.get("productId");
            String pendingTradeId = (String) pendingPurchase.get("tradeId");
            String receipt = (String) pendingPurchase.get("receipt");
            String transactionId = (String) pendingPurchase.get("transactionId");
            String purchaseData = (String) pendingPurchase.get("purchaseData");
            SdkUtils.logFormatted("Receive pending purchase: %s", pendingPurchase);
            purchaseManager.purchaseVerifier.verifyPurchase(pendingProductId, pendingTradeId, receipt, transactionId, purchaseData, new ReVerifyCallback(pendingProductId));
          }
        }
      }
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
      payManager.handleError(null);
    } else {
      // An OK result with a null purchase list also lands here with its debug message.
      payManager.handleError(billingResult.getDebugMessage());
    }
  }
}
