package com.raltara.andsdk.iab;

import android.content.Context;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.ProductListHandler;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.HashMap;

/**
 * Callback for pay module initialization
 */
public final class PayModuleInitCallback {

    /**
     * Used to build the product query callback and to query store purchases after a successful
     * init.
     */
    public final PurchaseManager purchaseManager;

    public PayModuleInitCallback(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }

    /**
     * Runs after the pay module starts. On success two independent requests start: the server
     * product list and a store purchase query. Their results arrive in no fixed order.
     */
    public void onInitResult(boolean success, String errorMessage) {
        if (success) {
            // Successfully initialized pay module
            SdkUtils.logFormatted("[%s]Pay module initialized successfully", "1");

            // Query product information from server
            Context context = AppContextHolder.getAppContext();
            ProductListCallback productCallback = new ProductListCallback(purchaseManager);
            HashMap params = new HashMap<>();
            params.put("storeType", "1");
            // The product IDs come from the server. ProductListCallback then asks the store for
            // their details.
            NetworkRequest request = NetworkRequest.create("/yooland/products",
                    SdkConfig.getInstance().apiVersionCode, params, context);
            HttpClient.getInstance().requestArray(request, new ProductListHandler(productCallback));

            // This does not wait for the product query above to finish.
            purchaseManager.queryStorePurchases(true, null);

        } else {
            // Failed to initialize pay module
            SdkUtils.logFormatted("[%s]Pay module initialization failed: [%s]", "1", errorMessage);
        }
    }
}
