/*
 * Builds a new list by applying String.valueOf to each element of the response's List data, and
 * reports it through ProductListCallback.onResult. Null data, a failed response or a transport
 * error reports failure with null data. A failed response without an ApiError passes a null
 * message.
 */
package com.raltara.andsdk.network;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.raltara.andsdk.iab.ProductListCallback;
import com.raltara.andsdk.network.base.NetworkResponse;

/**
 * Turns a list response into a list of product id strings for ProductListCallback.
 */
public final class ProductListHandler implements NetworkCallback {

    public final ProductListCallback callback;

    public ProductListHandler(@NonNull ProductListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull NetworkResponse response) {
        if (response.success == false) {
            String error = null;
            if (response.error != null) {
                error = response.error.getMessage();
            }
            callback.onResult(false, null, error);
            return;
        }
        try {
            List productIds = null;
            if (response.data != null) {
                productIds = new ArrayList();
                // If data is not a List, the cast throws ClassCastException, which is caught below
                // and reported as a failure with its message. A null element becomes the string
                // "null".
                for (int i = 0; i < ((List)response.data).size(); i++) {
                    productIds.add(String.valueOf(((List)response.data).get(i)));
                }
            } else {
                // Null data is a failure, whereas an empty list succeeds with an empty result.
                callback.onResult(false,null, "Invalid product list format");
                return;
            }
            callback.onResult(true, productIds, null);
        } catch (Exception e) {
            String error = e.getMessage();
            callback.onResult(false, null, error);
        }
    }

    @Override
    public void onError(String error) {
        callback.onResult(false, null, error);
    }
}
