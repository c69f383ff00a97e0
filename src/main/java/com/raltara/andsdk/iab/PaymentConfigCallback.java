package com.raltara.andsdk.iab;

import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;
import java.util.Objects;

public final class PaymentConfigCallback implements ResultCallback {
    public final PurchaseManager store;

    public PaymentConfigCallback(PurchaseManager store) {
        this.store = store;
    }

    @Override
    public final void onResult(boolean success, Object extra, String msg) {
        // The cast runs before the success check, so an extra that is not a Map fails even on an
        // error result.
        Map configData = (Map) extra;

        // Process the configuration response if successful and data is available
        if (success && configData != null) {
            // Extract payment type from server response
            this.store.payMode = (String)configData.get("type");
            // Any method other than "1" sets the flag
            this.store.outsideApp = !Objects.equals(configData.get("method"), "1");
            // A method of Integer 1 does not equal the string "1", so it also sets outsideApp.
            SdkUtils.logFormatted("Payment configuration loaded - type: %s, outsideApp: %s", this.store.payMode,
                    this.store.outsideApp);
            return;
        }
        // Handle configuration loading failure with fallback defaults
        SdkUtils.logFormatted("Failed to load payment configuration: %s", msg);

        // Set default payment configuration
        this.store.payMode = "1";
        // On failure both fields fall back to payMode "1" and outsideApp true. This matches a
        // response whose method is missing.
        this.store.outsideApp = true;
    }
}
