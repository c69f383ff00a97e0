package com.raltara.andsdk.network;

import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.UserSession;

import java.util.Map;

/**
 * Answer of the e-mail sign-in; the address typed is kept for the next sign-in.
 */
public final class EmailLoginCallback extends SessionCallback {
    public final String email;

    public EmailLoginCallback(String email, ResultCallback callback) {
        super(callback);
        this.email = email;
    }

    @Override
    public void saveSession(Map result) {
        super.saveSession(result);
        UserSession.userEmail = email;
        CacheManager.getInstance().putString("email", email);
    }
}
