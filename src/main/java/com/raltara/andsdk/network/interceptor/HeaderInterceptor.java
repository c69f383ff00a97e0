package com.raltara.andsdk.network.interceptor;

import java.util.Map;

/**
 * Adds the common request fields: the time the request is sent, in seconds.
 */
public final class HeaderInterceptor implements Interceptor {
    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public void onRequest(String url, Map params) {
        if (params != null) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        }
    }

    @Override
    public String onResponse(String url, String body) {
        return body;
    }
}
