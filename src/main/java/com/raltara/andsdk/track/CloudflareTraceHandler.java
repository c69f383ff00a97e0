/*
 * Handles the result of a Cloudflare trace fetch. When a non-empty body arrives, it URL-encodes
 * the body as UTF-8 and reports it as the custom event cloudflareCdnTrace, with
 * CloudflareTraceCallback handling completion.
 */
package com.raltara.andsdk.track;

import android.text.TextUtils;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.utils.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class CloudflareTraceHandler implements ResultCallback{
    @Override
    public final void onResult(boolean success, Object data, String message){
        // The cast expects the fetch to deliver a String body; any other type throws
        // ClassCastException.
        String trace = (String) data;
        // Stops here on failure or a null body; message then carries the error text.
        if (!success || trace == null) {
            SdkUtils.logFormatted("Failed to get Cloudflare trace data: " + message);
            return;
        }
        SdkUtils.logFormatted("Cloudflare trace data: " + trace);
        // An empty trace is logged above but not reported.
        if (!TextUtils.isEmpty(trace)) {
            try {
                String encodedTrace = URLEncoder.encode(trace, "UTF-8");
                // The encoded trace travels under the single key trace; URLEncoder turns a space
                // into "+", for example.
                NetworkUtils.reportCustomEvent(AppContextHolder.getAppContext(), "cloudflareCdnTrace", Map.of("trace", encodedTrace), new CloudflareTraceCallback());
            } catch (UnsupportedEncodingException unused) {
                SdkUtils.logFormatted("Cloudflare trace data failed");
            }
        }
    }
}
