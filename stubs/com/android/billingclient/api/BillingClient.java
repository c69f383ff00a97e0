// Stand-in for Google Play Billing (com.android.billingclient.api), whose real client only talks to the Play Store app.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * A client of the one in-process stand-in store (PlayStoreStandIn). Every answer goes to its
 * listener on the main looper, as the real client's do.
 */
public final class BillingClient {
    private final String packageName;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(String packageName, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.packageName = packageName;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /** The store is always reachable: the client becomes ready and the listener is told OK. */
    public void startConnection(BillingClientStateListener listener) {
        PlayStoreStandIn.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            PlayStoreStandIn.post(() -> listener.onProductDetailsResponse(disconnected(),
                    new QueryProductDetailsResult(new ArrayList<>(), new ArrayList<>())));
            return;
        }
        QueryProductDetailsResult result = PlayStoreStandIn.lookUp(params.productList);
        PlayStoreStandIn.post(() -> listener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), result));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            PlayStoreStandIn.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        var owned = PlayStoreStandIn.ownedOfType(params.productType);
        PlayStoreStandIn.post(() -> listener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        if (!ready) {
            PlayStoreStandIn.post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        BillingResult result = PlayStoreStandIn.consume(token)
                ? BillingResult.of(BillingResponseCode.OK, "")
                : BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        PlayStoreStandIn.post(() -> listener.onConsumeResponse(result, token));
    }

    /**
     * Answers at once whether the flow could start; the store's answer then goes to the
     * PurchasesUpdatedListener on the main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "No product given to the billing flow.");
        }
        var item = params.productDetailsParamsList.get(0);
        var offer = item.productDetails.getOneTimePurchaseOfferDetails();
        if (item.offerToken != null && !item.offerToken.equals(offer.getOfferToken())) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "Offer token does not belong to the product.");
        }
        PlayStoreStandIn.Outcome outcome = PlayStoreStandIn.buy(item.productDetails.getProductId(),
                params.obfuscatedAccountId, params.obfuscatedProfileId, packageName);
        Log.d("PlayStoreStandIn", "Billing flow for " + item.productDetails.getProductId() + ": " + outcome.result);
        PlayStoreStandIn.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome.result, outcome.purchases));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The argument is ignored. The Play Billing builder throws from build unless pending
         * purchases were enabled, but this stub builds without it.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /** Accepted; the stand-in store never drops a connection. */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * This stub also builds with a null listener, whereas the Play Billing library's build
         * throws when no PurchasesUpdatedListener was set.
         */
        public BillingClient build() {
            String packageName = context.getPackageName();
            PlayStoreStandIn.packageName = packageName;
            return new BillingClient(packageName, listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
