/*
 * Implements Facebook login and event tracking for the SDK, with eventsLogger and callbackManager
 * filled by FacebookInitializer. login stores the caller's callback in listener and opens the
 * Facebook login flow. The result comes back only after the host forwards activity results to
 * onActivityResult, which passes them through callbackManager to FacebookLoginCallback. onResult
 * sends named events with string parameters to the events logger.
 */
package com.raltara.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.raltara.andsdk.module.callback.DataCallback;
import com.raltara.andsdk.module.callback.LoginCallback;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.LoginType;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Arrays;
import java.util.Map;

public final class FacebookModule implements LoginModule, DataCallback {

    public AppEventsLogger eventsLogger;
    public CallbackManager callbackManager;
    /**
     * Replaced by each login call, so only the latest caller receives the result.
     */
    public LoginCallback listener;

    /**
     * Logs event eventName with params' entries as string parameters. Every key and value must be
     * a String, or the cast throws ClassCastException.
     */
    @Override
    public final void onResult(String eventName, Map params) {
        if (eventsLogger == null) {
            SdkUtils.logFormatted("can not track facebook event [%s] without initialization", eventName);
            return;
        }

        final Bundle bundle = new Bundle();
        if (params != null) {
            for (final Object obj : params.entrySet()) {
                final Map.Entry pair = (Map.Entry) obj;
                bundle.putString((String) pair.getKey(), (String) pair.getValue());
            }
        }
        eventsLogger.logEvent(eventName, bundle);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Without a callbackManager the result cannot be routed, so it is dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public final void login(Activity activity, LoginCallback callback) {
        // A null callbackManager means the initializer has not filled it yet, so failure is
        // reported to the caller at once and listener stays unchanged.
        if (callbackManager == null) {
            callback.onComplete(false, null, "Facebook is not initialized");
            return;
        }
        listener = callback;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.Facebook;
    }
}
