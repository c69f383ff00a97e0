package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callback for handling unfinished purchase verification
 */
public final class UnfinishedPurchaseCallback implements Callback {

    /**
     * All callbacks of one recovery batch share the same list and counter. Their completions
     * combine into one report through handler.callback.
     */
    public final PurchaseRecoveryHandler handler;
    public final String productId;
    /**
     * Shared collector. Each failed verification appends its purchase here.
     */
    public final ArrayList purchases;
    public final Map purchase;
    /**
     * Number of verifications still outstanding in the batch.
     */
    public final AtomicInteger pendingCount;

    /**
     * Create a new unfinished purchase callback
     *
     * @param handler parent handler instance
     * @param productId product ID
     * @param purchases list to collect purchases that are still unfinished
     * @param purchase current purchase being processed
     * @param pendingCount atomic counter for pending verifications
     */
    public UnfinishedPurchaseCallback(PurchaseRecoveryHandler handler, String productId,
                               ArrayList purchases, Map purchase, AtomicInteger pendingCount) {
        this.handler = handler;
        this.productId = productId;
        this.purchases = purchases;
        this.purchase = purchase;
        this.pendingCount = pendingCount;
    }

    @Override
    public void accept(Object obj) {
        // A false result means the purchase is still unfinished and is reported back.
        Boolean result = (Boolean) obj;

        if (result) {
            SdkUtils.logFormatted("ReVerify transaction successfully :%s", productId);
        } else {
            // Add to unfinished purchases list due to verification failure
            purchases.add(purchase);
        }

        // Decrement pending count when a callback is completed
        pendingCount.decrementAndGet();

        // When all callbacks have completed, return the list of unfinished purchases via callback
        if (pendingCount.get() == 0 && handler.callback != null) {
            // Only the completion that brings the counter to zero delivers the list. A null
            // handler callback skips the report.
            handler.callback.accept(purchases);
        }
    }
}
