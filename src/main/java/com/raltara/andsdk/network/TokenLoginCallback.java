package com.raltara.andsdk.network;

/**
 * Answer of the token login request.
 */
public final class TokenLoginCallback extends SessionCallback {
    public TokenLoginCallback(ResultCallback callback) {
        super(callback);
    }
}
