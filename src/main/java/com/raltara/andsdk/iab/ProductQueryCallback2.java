package com.raltara.andsdk.iab;

import com.android.billingclient.api.QueryProductDetailsParams;
import com.raltara.andsdk.internal.ContextProvider;
import com.raltara.andsdk.module.callback.PaymentModule;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.LogUtil;
import com.raltara.andsdk.utils.ResUtils;
import com.raltara.googleiab.GooglePayManager;
import com.raltara.googleiab.ProductDetailsCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback implementation for product query results
 *
 */
public final class ProductQueryCallback2 implements ResultCallback {

    /**
     * Supplies the payment module, which must be a GooglePayManager.
     */
    public final PurchaseManager purchaseManager;


    public ProductQueryCallback2(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }

    /**
     * On failure or a null ID list nothing is reported, and ProductQueryCallback is never called.
     */
    @Override
    public void onResult(boolean success, Object data, String message) {
        List<String> serverProductIds = (List<String>) data;

        if (success && serverProductIds != null) {
            // Query the details of the server product IDs from the store
            LogUtil.logFormatted("共有%d个商品: %s", serverProductIds.size(), serverProductIds);
            PaymentModule paymentModule = purchaseManager.paymentModule;
            ContextProvider.getAppContext();
            ProductQueryCallback productCallback = new ProductQueryCallback(serverProductIds);
            GooglePayManager payManager = (GooglePayManager) paymentModule;
            // The checks run in this order: initialized, then connected, then non-empty list. So
            // an empty list before connection reports "not connected".
            if (!payManager.initialized) {
                productCallback.onResult(false, null, ResUtils.getLocalizedString("error_iap_not_initialized"));
                return;
            }
            // The billing client must be ready and the manager's own connected flag set. Either
            // one alone is not enough.
            if (payManager.billingClient.isReady() && payManager.connected) {
                if (serverProductIds.isEmpty()) {
                    productCallback.onResult(false, null, ResUtils.getLocalizedString("error_iap_no_products"));
                    return;
                }
                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String productId : serverProductIds) {
                    // "inapp" is the Play Billing type for one-time products.
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                            .setProductType("inapp").build());
                }
                LogUtil.logFormatted("GooglePayManager querying products");
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                payManager.billingClient.queryProductDetailsAsync(params, new ProductDetailsCallback(payManager, productCallback));
                return;
            }
            // Not connected: start a reconnection once
            if (!payManager.connectionRetried) {
                payManager.startConnection();
                payManager.connectionRetried = true;
            }
            productCallback.onResult(false, null, ResUtils.getLocalizedString("error_iap_not_connected"));
        }
    }
}
