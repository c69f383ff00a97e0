/*
 * Logs each request URL with its params as JSON, and each response body, and returns the response
 * unchanged so later handling sees the same data.
 */
package com.raltara.andsdk.network.interceptor;

import com.raltara.andsdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public final class LoggingInterceptor implements Interceptor {
    @Override
    public final void onRequest(String url, Map params) {
        // Keep the login token out of the log
        Map logged = params;
        if (params != null && params.containsKey("token")) {
            // Only a copy is masked, so the caller's map still carries the real token into the
            // request.
            logged = new HashMap(params);
            logged.put("token", "***");
        }
        SdkUtils.logFormatted(
            "Request URL [%s] \nBody:%s", url,
            logged != null && !logged.isEmpty() ? SdkUtils.GSON.toJson(logged) : "{}");
    }

    @Override
    public final String onResponse(String url, String responseData) {
        SdkUtils.logFormatted("Response for URL[%s]: %s", url, responseData);
        return responseData;
    }
}
