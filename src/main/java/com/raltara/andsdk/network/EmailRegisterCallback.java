package com.raltara.andsdk.network;

/**
 * Answer of the e-mail sign-up request.
 */
public final class EmailRegisterCallback extends SessionCallback {
    public EmailRegisterCallback(ResultCallback callback) {
        super(callback);
    }
}
