package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Only logs the outcome. productData is never read.
 */
public final class ProductQueryCallback {
    
    /**
     * The list of products that were queried.
     */
    public final List products;

    /**
     * Constructs a ProductQueryCallback with the specified products list
     * 
     * @param products The products list that was queried
     */
    public ProductQueryCallback(List products) {
        this.products = products;
    }

    /**
     * Logs the result of the product query
     * 
     * @param success Whether the query operation was successful
     * @param productData Product information data
     * @param errorMessage Error message if the operation failed
     */
    public final void onQueryResult(boolean success, HashMap productData, String errorMessage) {
        if (success) {
            // Logs the size of the list given at construction, not the query result, so products
            // must be non-null.
            SdkUtils.logFormatted("Query products: %d", this.products.size());
            return;
        }
        SdkUtils.logFormatted("Failed to query products: %s", errorMessage);
    }
}
