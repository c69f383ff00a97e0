/*
 * Completes the pre-reward flow. When verification of the receipt succeeds, it consumes that
 * receipt, and a successful consume sends a preActive tracking event. Failures at either step are
 * dropped silently.
 */
package com.raltara.andsdk.iab;

import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;

public final class PreRewardVerifyCallback implements AuthCallback {

    public final PurchaseRecoveryHandler handler;
    /**
     * Holds the receipt that verifyPreRewardPurchase passes in. It is used as the consume token.
     */
    public final String receipt;

    public PreRewardVerifyCallback(PurchaseRecoveryHandler handler, String receipt) {
        this.handler = handler;
        this.receipt = receipt;
    }

    @Override
    public void onAuthComplete(boolean success, Map extra, String error) {
        if (success) {
            SdkUtils.logFormatted("Verified prereward transaction successfully");

            // A null or empty receipt skips the consume, so no preActive event is sent.
            if (receipt != null && !receipt.isEmpty()) {
                // No trade ID is known here, so null is passed.
                handler.purchaseManager.consumePurchase(receipt, null, result -> {
                    if ((Boolean) result) {
                        SdkUtils.logFormatted("Consumed prereward purchase successfully");
                        TrackManager.getInstance().trackEvent("preActive", null);
                    }
                });
            }
        }
    }
}
