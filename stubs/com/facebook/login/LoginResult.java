// Stand-in for the Facebook sign-in SDK's LoginResult (com.facebook.login): what a successful login gives.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

public class LoginResult {
    private final AccessToken accessToken;
    private final AuthenticationToken authenticationToken;

    LoginResult(AccessToken accessToken, AuthenticationToken authenticationToken) {
        this.accessToken = accessToken;
        this.authenticationToken = authenticationToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }
}
