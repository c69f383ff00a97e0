// Stand-in for the Facebook sign-in SDK's LoginManager (com.facebook.login): signs in a stand-in account for this device.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.security.SecureRandom;
import java.util.Collection;

/**
 * There is no Facebook app or server here: a login issues an access token for a stand-in account
 * (one user id per device, kept in SharedPreferences) and answers, on the main thread, through the
 * CallbackManager the login callback was registered on, as the login activity's result would.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int LOGIN_REQUEST_CODE = 0xFB10;
    private static final String EXTRA_USER_ID = "standin_user_id";
    private static final String EXTRA_TOKEN = "standin_access_token";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static LoginManager instance;

    /** Test switch: the next login ends cancelled instead of signed in. */
    public static volatile boolean cancelNextLogin;

    private volatile CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        callbackManager = manager;
        manager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID));
                // An id token only comes with an OpenID login; a read-permission login gives none.
                callback.onSuccess(new LoginResult(token, null));
            } else {
                callback.onError(new FacebookException("Login ended without an access token"));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager manager = callbackManager;
        if (manager == null) {
            Log.w(TAG, "login with no callback registered: the result is lost");
            return;
        }
        final Intent data = new Intent();
        final int resultCode;
        if (cancelNextLogin) {
            cancelNextLogin = false;
            resultCode = Activity.RESULT_CANCELED;
            Log.i(TAG, "login cancelled");
        } else {
            resultCode = Activity.RESULT_OK;
            String userId = userId(activity);
            data.putExtra(EXTRA_USER_ID, userId);
            data.putExtra(EXTRA_TOKEN, randomHex(32));
            Log.i(TAG, "logged in user " + userId + " with permissions " + permissions);
        }
        new Handler(Looper.getMainLooper()).post(() -> manager.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data));
    }

    /** The stand-in account's user id on this device, made on the first login. */
    private static synchronized String userId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("facebook_standin_account", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + Math.floorMod(RANDOM.nextLong(), 900000000000000L));
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    private static String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        RANDOM.nextBytes(buffer);
        StringBuilder builder = new StringBuilder();
        for (byte b : buffer) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
