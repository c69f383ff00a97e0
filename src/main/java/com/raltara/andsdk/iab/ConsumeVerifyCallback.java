package com.raltara.andsdk.iab;

import android.content.Context;
import android.util.Log;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.track.IabPurchaseTracker;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;

/**
 * Verification callback
 * 
 * Processes the verification result and consumes the purchase if successful,
 * or reports failure through the completion listener.
 */
public final class ConsumeVerifyCallback implements AuthCallback {
    
    /** The purchase result handler context */
    public final PurchaseResultHandler resultHandler;

    /**
     * Constructs a ConsumeVerifyCallback with the specified purchase result handler
     * 
     * @param resultHandler The PurchaseResultHandler instance to access purchase data and listeners
     */
    public ConsumeVerifyCallback(PurchaseResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Handles the verification response
     * 
     * @param success Whether the verification was successful
     * @param extra Additional verification data
     * @param msg Error message or success message
     */
    @Override
    public final void onAuthComplete(boolean success, Map extra, String msg) {
        // The listener hears of success before consumption starts, so a later consume failure is
        // never reported to it.
        if (success) {
            SdkUtils.logFormatted("Verify transaction successfully: %s", 
                    this.resultHandler.purchaseInfo.productId);
            
            // Update purchase state and dismiss loading dialogs
            this.resultHandler.store.purchasing = false;
            AccountManager.dismissLoadingDialogs();
            
            // Report successful purchase to completion listener
            this.resultHandler.completionListener.onPurchaseCompleted(
                    true, this.resultHandler.purchaseInfo.productId, null);
            
            // Consume the purchase
            PurchaseManager store = this.resultHandler.store;
            PurchaseInfo purchaseInfo = this.resultHandler.purchaseInfo;
            // Consumption keys on the receipt and trade ID, and its result arrives as a Boolean in
            // consumeResult.
            store.consumePurchase(purchaseInfo.receipt, purchaseInfo.tradeId, 
                    result -> consumeResult(purchaseInfo, extra, (Boolean) result));
            return;
        }
        // Report purchase failure to completion listener
        // Clearing purchasing on failure too lets a new purchase start.
        this.resultHandler.store.purchasing = false;
        AccountManager.dismissLoadingDialogs();
        this.resultHandler.completionListener.onPurchaseCompleted(
                false, this.resultHandler.purchaseInfo.productId, msg);
    }

    public static void consumeResult(PurchaseInfo info, Map extra, Boolean result) {
        // result is unboxed here, so it must not be null. A false result tracks nothing.
        if (result) {
            SdkUtils.logFormatted("Consume purchase successfully: %s", info.productId);

            TrackManager.getInstance();
            String price = info.originalAmount;
            String currencyCode = info.originalCurrencyCode;
            String productId = info.productId;
            String tradeId = info.tradeId;
            String receipt = info.receipt;
            double parsedPrice;
            // originalAmount holds store price text or "". Text such as "US$0.99" or an empty
            // string fails to parse and is tracked as 0.0.
            try {
                parsedPrice = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                Log.e("JoySDK_TrackManager", "trackPurchaseEvent---not a valid number: ".concat(price));
                parsedPrice = 0.0;
            }

            IabPurchaseTracker.trackIabPurchase(productId, parsedPrice, currencyCode, tradeId, receipt);

            // amountUsd must be a String. It forms the event name: for example, "99" gives
            // "purchase99", which matches the purchase constants in EventConstants. If it is
            // missing, no event is sent.
            String amountUsd = (String) extra.get("amountUsd");
            if (amountUsd != null) {
                TrackManager.getInstance();
                Context context = AppContextHolder.getAppContext();
                String eventName = "purchase".concat(amountUsd);
                TrackManager.trackCustomEvent(context, eventName, null);
            }
        }
    }
}
