/*
 * Takes the product ID list the server returned and asks Google Play Billing for the details of
 * those products as in-app items. Each outcome goes to a ProductQueryCallback built around the
 * same ID list. A module that is not initialized, an empty list and a lost connection are all
 * reported there as failures with a localized message. A query that is sent is answered through a
 * ProductDetailsListener. A failed server call or a null list does nothing.
 */
package com.raltara.andsdk.iab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.googleiab.GooglePlayManager;
import com.raltara.googleiab.ProductDetailsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for the server's product list; it asks the store for the listed products.
 *
 */
public final class ProductListCallback implements ResultCallback {

    /**
     * Supplies the payment module, which must be a GooglePlayManager.
     */
    public final PurchaseManager purchaseManager;


    public ProductListCallback(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void onResult(boolean success, Object data, String message) {
        List<String> serverProductIds = (List<String>) data;

        if (success && serverProductIds != null) {
            // Query the details of the server product IDs from the store
            SdkUtils.logFormatted("共有%d个商品: %s", serverProductIds.size(), serverProductIds);
            AppContextHolder.getAppContext();
            ProductQueryCallback productCallback = new ProductQueryCallback(serverProductIds);
            // This cast works only when the payment module is a GooglePlayManager; any other
            // module throws ClassCastException.
            GooglePlayManager payManager = (GooglePlayManager) purchaseManager.paymentModule;
            if (!payManager.initialized) {
                productCallback.onQueryResult(false, null, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
                return;
            }
            // Both the billing client's own ready state and the manager's connected flag must hold
            // before querying.
            if (payManager.billingClient.isReady() && payManager.connected) {
                // An empty server list is reported as a failure instead of being sent to the
                // store.
                if (serverProductIds.isEmpty()) {
                    productCallback.onQueryResult(false, null, ResourceUtils.getLocalizedString("error_iap_no_products"));
                    return;
                }
                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                // Every ID is requested as the INAPP product type.
                for (String productId : serverProductIds) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP).build());
                }
                SdkUtils.logFormatted("GooglePayManager querying products");
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                payManager.billingClient.queryProductDetailsAsync(params, new ProductDetailsListener(payManager, productCallback));
                return;
            }
            // Not connected: start a reconnection once
            if (!payManager.reconnectAttempted) {
                // reconnectAttempted is set after starting the connection and is never reset here.
                // So only the first disconnected result triggers a reconnect, and later ones just
                // fail.
                payManager.connectBillingClient();
                payManager.reconnectAttempted = true;
            }
            // Even when a reconnect starts, the query is reported as failed. This callback does
            // not retry it.
            productCallback.onQueryResult(false, null, ResourceUtils.getLocalizedString("error_iap_not_connected"));
        }
    }
}
