/*
 * Translates Facebook login outcomes into calls on the LoginCallback that FacebookModule.login
 * stored in module.listener. Cancel reports failure with no message, and error reports failure
 * with the exception's localized message. Success reports a map holding the access token, the user
 * id, an optional authentication token and the type "facebook". Each outcome is dropped when no
 * listener is set.
 */
package com.raltara.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.raltara.andsdk.module.callback.LoginCallback;

import java.util.Map;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookModule module;

    public FacebookLoginCallback(FacebookModule module) {
        this.module = module;
    }

    @Override
    public final void onCancel() {
        final LoginCallback listener = module.listener;
        if (listener == null) {
            return;
        }

        listener.onComplete(false, null, null);
    }

    @Override
    public final void onError(FacebookException exception) {
        final LoginCallback listener = module.listener;
        if (listener == null) {
            return;
        }
        listener.onComplete(false, null, exception.getLocalizedMessage());
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        if (module.listener == null) {
            return;
        }

        String facebookId = loginResult.getAccessToken().getUserId();
        String facebookAccessToken = loginResult.getAccessToken().getToken();
        // Stays empty when no authentication token is present, because Map.of throws on null
        // values.
        String idToken = "";
        if (loginResult.getAuthenticationToken() != null) {
            idToken = loginResult.getAuthenticationToken().getToken();
        }
        Map<String, String> params = Map.of("accessToken", facebookAccessToken, "thirdId", facebookId, "idToken", idToken, "thirdType", "facebook");
        module.listener.onComplete(true, params, null);

    }
}
