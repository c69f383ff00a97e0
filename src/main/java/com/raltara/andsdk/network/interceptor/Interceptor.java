package com.raltara.andsdk.network.interceptor;

import java.util.Map;

/**
 * Sees every request before it is sent and every response body before it is parsed. Higher
 * priorities run first.
 */
public interface Interceptor {
    default int getPriority() {
        return 0;
    }

    /**
     * params is the request's own map; additions here are sent with the request.
     */
    void onRequest(String url, Map params);

    String onResponse(String url, String body);
}
