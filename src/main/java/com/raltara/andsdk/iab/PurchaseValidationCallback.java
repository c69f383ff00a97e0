/*
 * First step of a purchase. It receives the list of unfinished store purchases and decides whether
 * a new order may be created for the requested product. A pending purchase of the same product is
 * consumed, and the request fails as a duplicate. Otherwise a PurchaseInfo is filled from the
 * request, the user session and the store's price, then sent to the server to create an order. The
 * order's IDs reach PurchaseStartCallback. Every failure goes through notifyFailure, which resets
 * the purchasing flag, closes loading dialogs and tells the listener.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.content.Context;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.PurchaseHandler;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.googleiab.GooglePlayManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Callback implementation for handling purchase verification results
 * and validating product availability before proceeding with purchase
 *
 */
public final class PurchaseValidationCallback implements Callback {

    /**
     * The request parameters are kept so the order can be built once the asynchronous
     * unfinished-purchase query answers. The activity is passed on to start the billing flow.
     */
    public final PurchaseManager purchaseManager;
    public final String productId;
    public final JoySdkListener.OnPurchaseCompletedListener listener;
    public final String amount;
    public final String currencyCode;
    public final String extra;
    public final String payId;
    public final Activity activity;

    /**
     * Create a new purchase verification callback
     *
     * @param purchaseManager purchase manager instance
     * @param productId product ID to purchase
     * @param listener purchase completion listener
     */
    public PurchaseValidationCallback(PurchaseManager purchaseManager, String productId,
                               JoySdkListener.OnPurchaseCompletedListener listener, String amount,
                               String currencyCode, String extra, String payId, Activity activity) {
        this.purchaseManager = purchaseManager;
        this.productId = productId;
        this.listener = listener;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.extra = extra;
        this.payId = payId;
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        // A null list is allowed and is treated like an empty one.
        List<Map<String, String>> existingPurchases = (List<Map<String, String>>) obj;

        handlePurchases(existingPurchases);

    }

    public void handlePurchases(List<Map<String, String>> existingPurchases) {

        // Check for existing purchases
        if (existingPurchases != null && !existingPurchases.isEmpty()) {
            // Only the first entry whose productId equals the requested ID is handled.
            // Objects.equals lets a null requested ID match an entry whose productId key maps to
            // null.
            for (Map<String, String> purchase : existingPurchases) {
                if (purchase.containsKey("productId") &&
                        Objects.equals(purchase.get("productId"), productId)) {

                    // Duplicate transaction found, consume it
                    String receipt = purchase.get("receipt");
                    String tradeId = purchase.get("tradeId");

                    // The consume runs asynchronously and its failure is ignored. The duplicate
                    // error is sent without waiting for it.
                    purchaseManager.consumePurchase(receipt, tradeId, result -> {
                        if (((Boolean) result)) {
                            SdkUtils.logFormatted("Consumed purchase already: %s", purchase.get("productId"));
                        }
                    });

                    // Return error to caller
                    String errorMsg = ResourceUtils.getLocalizedString("error_iap_duplicate_transaction");
                    notifyFailure(productId, listener, errorMsg);
                    return;
                }
            }
        }

        // Create purchase info object
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        // Null request values become empty strings, so each of these fields holds a string.
        purchaseInfo.productId = productId != null ? productId : "";
        purchaseInfo.amount = amount != null ? amount : "";
        purchaseInfo.currencyCode = currencyCode != null ? currencyCode : "";
        purchaseInfo.extra = extra != null ? extra : "";
        purchaseInfo.payId = payId != null ? payId : "";

        purchaseInfo.storeType = "1";
        purchaseInfo.storeKitType = "1";
        // Session data is read now, so the order records the server and role set when the
        // duplicate check finished.
        purchaseInfo.serverId = UserSession.serverId != null ? UserSession.serverId : "";
        purchaseInfo.roleId = UserSession.roleId != null ? UserSession.roleId : "";
        purchaseInfo.roleName = UserSession.roleName != null ? UserSession.roleName : "";
        String loginedUserId = UserSession.getLoginedUserId();
        purchaseInfo.accountId = loginedUserId != null ? loginedUserId : "";

        // Price and currency come from the store module for this product ID. They fill
        // originalAmount and originalCurrencyCode, which ConsumePurchaseCallback parses for
        // tracking after a successful consume.
        String price = ((GooglePlayManager) purchaseManager.paymentModule).getPriceText(productId);
        purchaseInfo.originalAmount = price != null ? price : "";
        String currency = ((GooglePlayManager) purchaseManager.paymentModule).getCurrencyCode(productId);
        purchaseInfo.originalCurrencyCode  = currency != null ? currency : "";

        // Start purchase process by creating an order on the server
        PurchaseStartCallback startCallback = new PurchaseStartCallback(this, purchaseInfo);
        // A failed order creation reuses notifyFailure, so the listener gets the server's message
        // unchanged.
        Callback failureCallback = (message) -> notifyFailure(productId, listener, (String) message);
        Context context = AppContextHolder.getAppContext();
        CreateOrderCallback orderCallback = new CreateOrderCallback(startCallback, failureCallback);
        HashMap params = new HashMap<>(purchaseInfo.toMap());
        NetworkRequest request = NetworkRequest.create("/yooland/id",
                SdkConfig.getInstance().apiVersionCode, params, context);
        // CreateOrderCallback takes tradeId and uuid from the response and hands them to
        // PurchaseStartCallback. That callback holds this object to reach the manager, activity
        // and listener.
        HttpClient.getInstance().requestJson(request, new PurchaseHandler(orderCallback));
    }

    /**
     * Every caller in this class passes the listener field. The purchasing flag is reset first, so
     * a new purchase can start after the failure.
     */
    public void notifyFailure(String productId, JoySdkListener.OnPurchaseCompletedListener listener, String errorMsg) {
        // Notify user of failure
        purchaseManager.purchasing = false;
        AccountManager.dismissLoadingDialogs();
        listener.onPurchaseCompleted(false, productId, errorMsg);
    }
}
