/*
 * Runs a Google sign-in through Credential Manager. initialize must run before login, and until it
 * does, login fails at once. It builds a request that offers any Google account on the device with
 * auto-select on, along with a cancellation signal and the manager. login stores the callback and
 * starts an asynchronous request whose result GoogleCredentialCallback handles.
 */
package com.raltara.googlelogin;

import android.app.Activity;
import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.raltara.andsdk.module.callback.LoginCallback;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.LoginType;
import com.raltara.andsdk.utils.SdkUtils;

public final class GoogleLoginModule implements LoginModule {

    public CredentialManager credentialManager;

    public GetCredentialRequest credentialRequest;
    public CancellationSignal cancellationSignal;
    public LoginCallback callback;

    public void initialize(Context context, String clientId) {
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(clientId)
                .setAutoSelectEnabled(true)
                .build();
        cancellationSignal = new CancellationSignal();
        credentialRequest =new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        // The listener reads the callback field when cancellation fires, not when it is
        // registered. It therefore reaches the callback of the most recent login, or nothing if no
        // login has run.
        cancellationSignal.setOnCancelListener(() -> {
            SdkUtils.logFormatted("cancel");
            LoginCallback current = callback;
            if (current != null) {
                current.onComplete(false, null, null);
            }
        });
        credentialManager =
                CredentialManager.Companion.create(context);
    }

    @Override
    public void login(Activity activity, LoginCallback callback)
    {
        if (credentialManager == null) {
            callback.onComplete(false, null, "Google is not initialized");
            return;
        }
        this.callback = callback;
        // Runnable::run delivers the result on whatever thread the manager completes on, with no
        // hop to another executor.
        credentialManager.getCredentialAsync(
             activity,
            credentialRequest,
            cancellationSignal,
            Runnable::run,
            new GoogleCredentialCallback(callback)
        );
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.Google;
    }
}
