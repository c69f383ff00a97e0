package com.raltara.andsdk.network;

/**
 * Answer of the Google, Facebook or VK login request.
 */
public final class ThirdPartyLoginCallback extends SessionCallback {
    public ThirdPartyLoginCallback(ResultCallback callback) {
        super(callback);
    }
}
