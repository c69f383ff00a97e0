/*
 * Finishes a purchase after the server verifies its receipt. On success, it asks PurchaseManager
 * to consume the receipt. When the consume reports back, consumeResult records the tracking events
 * and reports true. A failure at either step reports false to the callback. The fields hold the
 * context that the two asynchronous steps need later.
 */
package com.raltara.andsdk.iab;

import android.content.Context;
import android.util.Log;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.track.IabPurchaseTracker;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;

/**
 * Callback implementation for handling purchase consumption operations
 *
 */
public final class ConsumePurchaseCallback implements AuthCallback {

    public final PurchaseManager purchaseManager;
    public final String receipt;
    public final PurchaseInfo purchase;
    public final String productId;
    /**
     * Passed on as the order ID for purchase tracking.
     */
    public final String tradeId;
    public final Callback callback;


    public ConsumePurchaseCallback(PurchaseManager purchaseManager, String receipt, PurchaseInfo purchase,
                            String productId, String tradeId, Callback callback) {
        this.purchaseManager = purchaseManager;
        this.receipt = receipt;
        this.purchase = purchase;
        this.productId = productId;
        this.tradeId = tradeId;
        this.callback = callback;
    }

    @Override
    public void onAuthComplete(boolean success, Map extra, String error) {
        // Only a successful verification leads to consuming. The verification's extra map is
        // passed forward because consumeResult reads amountUsd from it.
        if (success) {
            // Verified successfully, proceed with consuming the purchase
            purchaseManager.consumePurchase(receipt, purchase.tradeId, result -> consumeResult(receipt, purchase, productId, tradeId, extra, callback, (Boolean) result));
        } else {
            // A failed verification skips consuming and tracking. The error text is dropped, so
            // the caller only sees false.
            callback.accept(false);
        }
    }

    /**
     * result must be non-null because the if unboxes it.
     */
    public static void consumeResult(String receipt, PurchaseInfo order, String productId, String tradeId, Map extra, Callback callback, Boolean result) {
        if (result) {
            SdkUtils.logFormatted("Consume purchase successfully: %s", receipt);

            // Track the purchase event
            TrackManager.getInstance();
            // Tracking uses the store's original price string and currency. For example, "4.99"
            // parses to 4.99, but a string such as "$4.99" throws NumberFormatException and is
            // tracked as 0.0.
            String amount = order.originalAmount;
            String currency = order.originalCurrencyCode;
            double parsedAmount;
            try {
                parsedAmount = Double.parseDouble(amount);
            } catch (NumberFormatException ex) {
                Log.e("JoySDK_TrackManager", "trackPurchaseEvent---not a valid number: ".concat(amount));
                parsedAmount = 0.0;
            }
            IabPurchaseTracker.trackIabPurchase(productId, parsedAmount, currency, tradeId, receipt);

            // Track USD equivalent event
            String amountUsd = (String) extra.get("amountUsd");
            // This event is sent only when verification returned an amountUsd entry. Its value is
            // appended to the event name, so "1.99" yields "purchase1.99".
            if (amountUsd != null) {
                Context context = AppContextHolder.getAppContext();
                TrackManager.getInstance().trackCustomEvent(
                        context, 
                        "purchase".concat(amountUsd), null);
            }

            // The caller hears true only after the consume succeeded and both tracking steps ran.
            callback.accept(true);
        } else {
            // A failed consume is logged and reported as false. It is not retried here.
            SdkUtils.logFormatted("Consume purchase failed: %s", receipt);
            callback.accept(false);
        }
    }
}
