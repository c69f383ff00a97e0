package com.raltara.andsdk.network.interceptor;

import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the request: "sign" is the MD5 of every other field as key=value, sorted by key and
 * joined with '&'. It runs after HeaderInterceptor, so the timestamp is signed too.
 */
public final class SignInterceptor implements Interceptor {
    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void onRequest(String url, Map params) {
        if (params == null) {
            return;
        }
        TreeMap<String, Object> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.put("sign", SdkUtils.md5(builder.toString()));
    }

    @Override
    public String onResponse(String url, String body) {
        return body;
    }
}
