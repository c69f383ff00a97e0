/*
 * Forwards Cloudflare trace text to CloudflareTraceHandler.onResult. Null or whitespace-only text
 * is a failure with a fixed message, and any other text passes through unchanged.
 */
package com.raltara.andsdk.network;

import androidx.annotation.NonNull;

import com.raltara.andsdk.track.CloudflareTraceHandler;
import com.raltara.andsdk.utils.SdkUtils;

public final class TraceHandler implements TraceMarker {

    public final CloudflareTraceHandler callback;

    public TraceHandler(@NonNull CloudflareTraceHandler callback) {
        this.callback = callback;
    }

    public final void handleTrace(String data) {
        // Because of trim, text such as "  \n" counts as empty.
        if (data != null && !data.trim().isEmpty()) {
            SdkUtils.logFormatted("RaltaRaSDK.API", "Cloudflare trace retrieved successfully");
            callback.onResult(true,data,null);
        } else {
            SdkUtils.logFormatted("RaltaRaSDK.API", "Cloudflare trace response is empty");
            callback.onResult(false,null,"Empty trace data received");
        }
    }
}
