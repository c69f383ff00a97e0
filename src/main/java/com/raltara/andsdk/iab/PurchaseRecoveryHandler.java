package com.raltara.andsdk.iab;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.PurchaseHandler;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.BiCallback;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.googleiab.GooglePlayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles purchase recovery, verification of unfinished purchases,
 * and pre-reward payment processing.
 */
public final class PurchaseRecoveryHandler {

    public final PurchaseManager purchaseManager;
    /**
     * May be null. It receives null when fetching fails, otherwise the list of purchases still
     * unfinished (empty when none remain).
     */
    public final Callback callback;
    public final boolean isSilent;


    /**
     * @param callback optional callback receiving the purchases that are still unfinished (may be null)
     * @param isSilent true if the pre-reward order flow should be skipped
     */
    public PurchaseRecoveryHandler(PurchaseManager purchaseManager, Callback callback, boolean isSilent ) {
        this.purchaseManager = purchaseManager;
        this.callback = callback;
        this.isSilent = isSilent;

    }


    /**
     * Re-checks each unfinished purchase and reports the survivors once. Receipts already in
     * finishedIds are only consumed; all others go through createOrder again.
     */
    public void handleUnfinishedPurchases(boolean success, ArrayList purchases,  String errorMessage) {
        if (success) {
            // A null purchases list on success fails here.
            SdkUtils.logFormatted("Got %d unfinished purchases", purchases.size());

            // Use atomic counter to track pending verifications
            final AtomicInteger pendingVerifications = new AtomicInteger(0);

            // Additional final variable: used to store the final list of unfinished transactions
            final ArrayList stillUnfinished = new ArrayList<>();

            // Each item must be a Map. tradeId, productId, transactionId, receipt and purchaseData
            // are read as strings.
            for (Object item : purchases) {
                final Map purchase = (Map) item;
                SdkUtils.logFormatted("Processing unfinished purchase: %s", purchase);
                // Increment pending verifications before calling asynchronous method
                pendingVerifications.incrementAndGet();

                // Extract necessary information for transaction verification
                final String tradeId = (String) purchase.get("tradeId");
                final String productId = (String) purchase.get("productId");
                final String transactionId = (String) purchase.get("transactionId");
                final String receipt = (String) purchase.get("receipt");
                final String purchaseData = (String) purchase.get("purchaseData");

                // Call transaction verification method
                SdkUtils.logFormatted("Verify transaction: %s", purchase);
                // A receipt finished locally needs no new server order, only a consume. A failed
                // consume keeps the purchase in the unfinished list.
                if (purchaseManager.finishedIds.contains(receipt)) {
                    SdkUtils.logFormatted("Transaction already finished: %s", receipt);

                    purchaseManager.consumePurchase(receipt, null, result -> {
                        if ((Boolean) result) {
                            SdkUtils.logFormatted("Consumed purchase already");
                        } else {
                            stillUnfinished.add(purchase);
                        }
                        pendingVerifications.decrementAndGet();
                        // This shares one completion rule with UnfinishedPurchaseCallback: whoever
                        // brings the counter to zero reports.
                        if (pendingVerifications.get() == 0 && callback != null) {
                            callback.accept(stillUnfinished);
                        }
                    });
                } else {
                    // The handler passes itself so the callback can reach the same result
                    // callback.
                    purchaseManager.createOrder(productId, tradeId, receipt, transactionId, purchaseData,
                            new UnfinishedPurchaseCallback(this, productId,
                                    stillUnfinished, purchase, pendingVerifications));
                }

            }
            // If there are no callbacks at all, return immediately
            if (pendingVerifications.get() == 0 && callback != null) {
                // An empty input list reaches this line with the counter still zero and reports an
                // empty list.
                callback.accept(stillUnfinished);
            }
        } else {
            SdkUtils.logFormatted("Failed to fetch unfinished purchases: %s", errorMessage);
            // Call callback with null to indicate failure
            if (callback != null) {
                // Null here is distinct from an empty list, which means nothing left to recover.
                callback.accept(null);
            }
        }

    }

    // Pre-reward: create an order for the receipt and verify it
    public void processPurchaseReceipt(Map result) {
        // Pre-activation tracking gets this receipt in both branches, including when it is null.
        String receipt = (String) result.get("receipt");

        // Pre-reward order flow only runs when a role is set and it is not skipped
        if (!TextUtils.isEmpty(UserSession.roleId) && !isSilent) {
            // Build purchase params

            PurchaseInfo purchase = new PurchaseInfo();
            String productId = (String) result.get("productId");
            // Null string fields become "" before toMap. purchaseData is copied as is and may stay
            // null.
            purchase.productId = productId != null ? productId : "";

            purchase.storeType = "1";
            purchase.storeKitType = "1";
            purchase.serverId = UserSession.serverId != null ? UserSession.serverId : "";
            purchase.roleId = UserSession.roleId != null ? UserSession.roleId : "";
            purchase.roleName = UserSession.roleName != null ? UserSession.roleName : "";
            String accountId = UserSession.getLoginedUserId();
            purchase.accountId = accountId != null ? accountId : "";

            String transactionId = (String) result.get("transactionId");
            String purchaseData = (String) result.get("purchaseData");

            purchase.transactionId = transactionId != null ? transactionId : "";
            purchase.receipt = receipt != null ? receipt : "";
            purchase.purchaseData = purchaseData;

            TrackManager.getInstance().preActivate(AppContextHolder.getAppContext(), receipt);

            // Create order on server, then verify the receipt with the returned IDs
            BiCallback idsCallback = (tradeId, uuid) -> verifyPreRewardPurchase(purchase, receipt, (String) tradeId, (String) uuid);
            Callback failureCallback = message -> SdkUtils.logFormatted("Create order failed:%s", (String) message);
            Context context = AppContextHolder.getAppContext();
            CreateOrderCallback orderCallback = new CreateOrderCallback(idsCallback, failureCallback);
            HashMap params = new HashMap<>(purchase.toMap());
            NetworkRequest request = NetworkRequest.create("/yooland/id",
                    SdkConfig.getInstance().apiVersionCode, params, context);
            HttpClient.getInstance().requestJson(request, new PurchaseHandler(orderCallback));
        } else {
            TrackManager.getInstance().preActivate(AppContextHolder.getAppContext(), receipt);
            Log.d("RaltaraSDK", "receive registration reward");

        }
    }

    // Verify purchase with transaction IDs
    public void verifyPreRewardPurchase(PurchaseInfo purchase, String receipt, String tradeId, String uuid) {
        purchase.tradeId = tradeId != null ? tradeId : "";
        purchase.uuid = uuid != null ? uuid : "";

        // Verify the receipt with the payment module
        GooglePlayManager paymentModule = (GooglePlayManager) purchaseManager.paymentModule;
        Context context = AppContextHolder.getAppContext();
        // The receipt, not tradeId, becomes the token consumed after verification.
        PreRewardVerifyCallback callback =  new PreRewardVerifyCallback(this, receipt);
        paymentModule.verifyReceipt(context, purchase, "0", callback);
    }
}
