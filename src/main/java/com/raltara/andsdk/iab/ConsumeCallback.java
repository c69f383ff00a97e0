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
     * The trade ID of the purchase that was being consumed; its cache entry is
     * removed after successful consumption.
     */
    public final String tradeId;
    
    /**
     * The purchase token removed from the finished IDs cache after successful consumption.
     */
    public final String receipt;

    /**
     * Constructs a ConsumeCallback with all required parameters
     * 
     * @param store The PurchaseManager instance for accessing store operations
     * @param callback The external callback to be executed after completion
     * @param tradeId The trade ID of the purchase being consumed
     * @param receipt The purchase token removed from the finished IDs cache
     */
    public ConsumeCallback(PurchaseManager store, Callback callback, String tradeId, String receipt) {
        this.store = store;
        this.callback = callback;
        this.tradeId = tradeId;
        this.receipt = receipt;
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
        // The external callback runs first, on both outcomes, before any cache cleanup. A null
        // callback is skipped.
        if (callback != null) {
            callback.accept(success);
        }

        if (success) {
            SdkUtils.logFormatted("Purchase consumed successfully: %s", this.tradeId);

            // A null trade ID skips the trade cache but still cleans finishedIds.
            if (this.tradeId != null) {
                PurchaseManager.removeTradeCache(this.tradeId);
            }
            // finishedIds is written back under "store_finished_ids" only when it changed. This
            // keeps the cached copy in step with memory.
            if (store.finishedIds.contains(receipt)) {
                store.finishedIds.remove(receipt);
                CacheManager.getInstance().putObject(store.finishedIds, "store_finished_ids");
            }
            return;
        }

        // Log consumption failure for debugging purposes
        SdkUtils.logFormatted("Failed to consume purchase: %s", error);
    }
}
