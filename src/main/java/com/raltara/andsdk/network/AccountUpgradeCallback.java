package com.raltara.andsdk.network;

/**
 * Answer of the e-mail bind request.
 */
public final class AccountUpgradeCallback extends SessionCallback {
    public AccountUpgradeCallback(ResultCallback callback) {
        super(callback);
    }
}
