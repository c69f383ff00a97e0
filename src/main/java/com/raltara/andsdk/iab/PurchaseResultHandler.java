package com.raltara.andsdk.iab;

import android.content.Context;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.googleiab.GooglePlayManager;

import java.util.Map;
import java.util.Objects;

/**
 * Purchase result handler
 * 
 * Holds the context of a purchase operation and processes its result:
 * on success the purchase data is stored, cached and sent for verification,
 * on failure the error is reported to the completion listener.
 */
public final class PurchaseResultHandler {

    /**
     * Reference to the PurchaseManager instance for accessing store operations
     */
    public final PurchaseManager store;

    /**
     * The purchase info for the transaction being processed
     */
    public final PurchaseInfo purchaseInfo;

    /**
     * The completion listener to report purchase results
     */
    public final JoySdkListener.OnPurchaseCompletedListener completionListener;

    /**
     * Constructor to initialize the purchase context
     * 
     * @param store The PurchaseManager instance for accessing store operations
     * @param purchase The purchase info for the transaction
     * @param listener The completion listener to report purchase results
     */
    public PurchaseResultHandler(PurchaseManager store, PurchaseInfo purchase, JoySdkListener.OnPurchaseCompletedListener listener) {
        this.store = store;
        this.purchaseInfo = purchase;
        this.completionListener = listener;
    }

    /**
     * Handles the purchase completion callback
     * 
     * @param success Whether the purchase was successful
     * @param extra Additional purchase data containing purchase details
     * @param msg Error message or success message
     */
    public final void handleResult(boolean success, Map extra, String msg) {

        // extra must be non-null on success, because every field below is read from it.
        if (success) {
            SdkUtils.logFormatted("Purchase successfully: %s", this.purchaseInfo.productId);
            // Extract transaction information from the extra data
            Object obj = extra.get("tradeId");

            // Only take the trade ID from the result when it is not empty
            if (!Objects.equals(obj, "")) {
                // This branch also runs when tradeId is missing (null). In that case the field
                // becomes "" and caching below is skipped. Only an explicit empty string keeps the
                // current value.
                obj = extra.get("tradeId");
                this.purchaseInfo.tradeId = (obj == null ? "" : (String) obj);
            }

            obj = extra.get("transactionId");
            this.purchaseInfo.transactionId = (obj == null ? "" : (String) obj);
            obj = extra.get("receipt");

            // Store the Receipt in the PurchaseInfo object
            this.purchaseInfo.receipt = (obj == null ? "" : (String) obj);

            // Unlike the fields above, a missing purchaseData is stored as null.
            this.purchaseInfo.purchaseData = (String) extra.get("purchaseData");

            // paymentModule must be a GooglePlayManager. A null price becomes "", which
            // ConsumeVerifyCallback then tracks as 0.0.
            String priceText = ((GooglePlayManager) this.store.paymentModule).getPriceText(this.purchaseInfo.productId);
            this.purchaseInfo.originalAmount = priceText == null ? "" : priceText;
            String currencyCode = ((GooglePlayManager) this.store.paymentModule).getCurrencyCode(this.purchaseInfo.productId);
            this.purchaseInfo.originalCurrencyCode = currencyCode == null ? "" : currencyCode;

            PurchaseInfo purchase = this.purchaseInfo;
            String tradeId = purchase.tradeId;
            // The purchase is cached by trade ID only when one exists. ConsumeCallback removes the
            // entry by that ID after a successful consume.
            if (!tradeId.isEmpty()) {
                CacheManager.getInstance().putObject(purchase.toMap(), tradeId);
            }

            GooglePlayManager gm = (GooglePlayManager) this.store.paymentModule;
            Context ac = AppContextHolder.getAppContext();
            PurchaseInfo pending = this.purchaseInfo;
            AuthCallback cb = new ConsumeVerifyCallback(this);

            // Caching happens before verification, so the entry already exists when
            // ConsumeVerifyCallback runs.
            gm.verifyReceipt(ac, pending, "0", cb);

            return;
        }
        // The failure path matches ConsumeVerifyCallback: it clears purchasing, dismisses dialogs,
        // then reports.
        this.store.purchasing = false;
        AccountManager.dismissLoadingDialogs();
        // Report purchase failure to completion listener
        this.completionListener.onPurchaseCompleted(false, this.purchaseInfo.productId, msg);
    }
}
