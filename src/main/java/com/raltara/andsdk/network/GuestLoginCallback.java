package com.raltara.andsdk.network;

/**
 * Answer of the guest login request.
 */
public final class GuestLoginCallback extends SessionCallback {
    public GuestLoginCallback(ResultCallback callback) {
        super(callback);
    }
}
