// Stand-in for the device's credential service (Google account sign-in on the device): a Robolectric shadow of android.credentials.CredentialManager.
package com.raltara.standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.credentials.Credential;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.OutcomeReceiver;
import android.provider.Settings;
import android.util.Log;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.Executor;

/**
 * There is no Play services account here: a Google ID request is answered, later on the main
 * thread and through the caller's executor, with an ID token credential for one stand-in Google
 * account of this device (derived from the device's ANDROID_ID, or from a random seed kept in
 * SharedPreferences when the device has none). The token is an unsigned JWT issued for the
 * requested server client id. Other requests end with "no credential".
 */
@Implements(value = android.credentials.CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {
    private static final String TAG = "CredentialService";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        String clientId = null;
        String nonce = null;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())) {
                GetGoogleIdOption google = GetGoogleIdOption.createFrom(option.getCredentialRetrievalData());
                clientId = google.getServerClientId();
                nonce = google.getNonce();
            }
        }
        final GetCredentialResponse response;
        final GetCredentialException error;
        if (clientId == null) {
            response = null;
            error = new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no Google ID option in the request");
        } else {
            response = new GetCredentialResponse(new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
                    googleCredential(context, clientId, nonce).getData()));
            error = null;
        }
        Log.i(TAG, error == null ? "signed in " + accountId(context) : "sign-in failed: " + error.getMessage());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                return;
            }
            executor.execute(() -> {
                if (error == null) {
                    callback.onResult(response);
                } else {
                    callback.onError(error);
                }
            });
        });
    }

    /** The stand-in Google account's id (its e-mail) on this device. */
    public static String accountId(Context context) {
        return "user" + seed(context).substring(0, 12) + "@standin.example";
    }

    private static GoogleIdTokenCredential googleCredential(Context context, String clientId, String nonce) {
        String id = accountId(context);
        String name = "Stand-in User " + seed(context).substring(0, 4);
        String subject = new java.math.BigInteger(seed(context).substring(0, 16), 16).toString();
        long now = System.currentTimeMillis() / 1000;
        String idToken;
        try {
            JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com").put("aud", clientId)
                    .put("sub", subject).put("email", id).put("email_verified", true).put("name", name)
                    .put("iat", now).put("exp", now + 3600);
            if (nonce != null) {
                claims.put("nonce", nonce);
            }
            idToken = base64(new JSONObject().put("alg", "none").put("typ", "JWT").toString()) + "."
                    + base64(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GoogleIdTokenCredential.Builder().setId(id).setIdToken(idToken).setDisplayName(name).build();
    }

    /** Hex SHA-256 of the device's ANDROID_ID, or of a random seed kept for this app when there is none. */
    private static synchronized String seed(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("google_standin_account", Context.MODE_PRIVATE);
            androidId = prefs.getString("seed", null);
            if (androidId == null) {
                androidId = Long.toHexString(RANDOM.nextLong());
                prefs.edit().putString("seed", androidId).apply();
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
