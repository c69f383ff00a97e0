package com.raltara.andsdk.network;

/**
 * Answer of the third-party bind request.
 */
public final class ThirdPartyBindCallback extends SessionCallback {
    public ThirdPartyBindCallback(ResultCallback callback) {
        super(callback);
    }
}
