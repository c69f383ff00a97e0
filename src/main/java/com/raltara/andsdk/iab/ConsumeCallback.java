package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;

public final class ConsumeCallback {
    
    /**
     * Reference to the PurchaseManager instance for accessing store operations
     */
    public final PurchaseManager store;
    
    /**
     * The optional external callback to be executed after consumption completion
     */
    public final Callback callback;
    
    /**
     * The purchase ID (trade ID) that was being consumed; its cache entry is
     * removed after successful consumption.
     */
    public final String purchaseId;
    
    /**
     * The ID removed from the finished IDs cache after successful consumption.
     */
    public final String productId;

    /**
     * Constructs a ConsumeCallback with all required parameters
     * 
     * @param store The PurchaseManager instance for accessing store operations
     * @param callback The external callback to be executed after completion
     * @param purchaseId The purchase ID (trade ID) being consumed
     * @param productId The ID removed from the finished IDs cache
     */
    public ConsumeCallback(PurchaseManager store, Callback callback, String purchaseId, String productId) {
        this.store = store;
        this.callback = callback;
        this.purchaseId = purchaseId;
        this.productId = productId;
    }

    /**
     * Handles the result of the consumption operation
     * 
     * Executes the external callback, cleans up the cache on success,
     * or logs the error on failure.
     * 
     * @param success Whether the consumption operation was successful
     * @param error Error message if the operation failed
     */
    public final void onConsumeResult(boolean success, String error) {
        // Execute external callback if one was provided
        Callback callback = this.callback;
        // The external callback runs first, on both outcomes, before any cache cleanup. A null
        // callback is skipped.
        if (callback != null) {
            callback.accept(success);
        }

        if (success) {
            SdkUtils.logFormatted("Purchase consumed successfully: %s", this.purchaseId);

            // A null purchase ID skips the trade cache but still cleans finishedIds.
            if (this.purchaseId != null) {
                PurchaseManager.removeTradeCache(this.purchaseId);
            }
            PurchaseManager purchaseManager = this.store;
            String key = this.productId;
            // finishedIds is written back under "store_finished_ids" only when it changed. This
            // keeps the cached copy in step with memory.
            if (purchaseManager.finishedIds.contains(key)) {
                purchaseManager.finishedIds.remove(key);
                CacheManager.getInstance().putObject(purchaseManager.finishedIds, "store_finished_ids");
            }
            return;
        }

        // Log consumption failure for debugging purposes
        SdkUtils.logFormatted("Failed to consume purchase: %s", error);
    }
}
