// Stand-in for the Facebook sign-in SDK's AuthenticationToken (com.facebook): an OpenID id token.
package com.facebook;

public class AuthenticationToken {
    private final String token;

    public AuthenticationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
