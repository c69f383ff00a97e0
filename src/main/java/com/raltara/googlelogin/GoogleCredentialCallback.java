/*
 * Turns the outcome of an asynchronous Credential Manager request into one call on the given
 * LoginCallback. An error reports failure with the exception's message. A result succeeds only
 * when it holds a custom credential of the Google ID token type that parses. Success passes params
 * with the ID token, account ID, the fixed type "google" and the display name. Every other path
 * reaches the shared failure report at the end.
 */
package com.raltara.googlelogin;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.raltara.andsdk.module.callback.LoginCallback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;
import java.util.Objects;

public final class GoogleCredentialCallback implements CredentialManagerCallback {
    public final LoginCallback callback;

    public GoogleCredentialCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * The error is cast to GetCredentialException, and its message becomes the failure reason with
     * no params.
     */
    @Override public  void onError(Object e) {
        callback.onComplete(false, null, ((GetCredentialException) e).getMessage());
    }

    @Override public  void onResult(Object result) {
        Credential credential = ((GetCredentialResponse)result).getCredential();
        if (credential instanceof PublicKeyCredential) {
            var response = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            var username = ((PasswordCredential) credential).getId();
            var password = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {
            var type = credential.getType();
            if (type.equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {

                // If parsing the credential data throws, the error is only logged and control
                // falls through to the failure report below.
                try {
                    var googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.getData());
                    // Map.of rejects null values: an account without a display name passes "".
                    var params = Map.of(
                            "idToken", googleIdTokenCredential.getIdToken(),
                            "thirdId", googleIdTokenCredential.getId(),
                            "thirdType", "google",
                            "thirdExtra", Objects.toString(googleIdTokenCredential.getDisplayName(), "")
                    );
                    callback.onComplete(true, params, null);
                    // Returning here keeps a successful login from also reaching the failure call
                    // below.
                    return;
                } catch (Exception e) {
                   SdkUtils.logFormatted("Google login error:%s", e.getMessage());
                }
            }
        }
        SdkUtils.logFormatted("Unknown credential type");
        callback.onComplete(false, null, "Unknown credential type");
    }

}
