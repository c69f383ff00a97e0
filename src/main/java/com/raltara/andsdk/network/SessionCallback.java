package com.raltara.andsdk.network;

import androidx.annotation.NonNull;

import com.raltara.andsdk.internal.DialogBroadcaster;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.JsonUtils;
import com.raltara.andsdk.utils.UserSession;

import org.json.JSONObject;

import java.util.Map;

/**
 * Login answer {userId, token, email, isBinded, bindType, loginType}: stores the session in
 * UserSession and the cache, then passes the data on as a Map. The login and bind callbacks are
 * its named forms.
 */
public class SessionCallback implements NetworkCallback {
    public final ResultCallback callback;

    public SessionCallback(@NonNull ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull NetworkResponse response) {
        if (!response.success) {
            String message = response.error != null ? response.error.getMessage() : "Unknown error";
            // While a login dialog is open the server's message shows there, as a page of its own.
            boolean inDialog = response.error != null && !DialogBroadcaster.dialogRefs.isEmpty();
            callback.onResult(false, null, inDialog ? null : message);
            if (inDialog) {
                DialogBroadcaster.showMessageDialog(Map.of("code", String.valueOf(response.error.code), "message", message));
            }
            return;
        }
        Map result = JsonUtils.toMap((JSONObject) response.data);
        saveSession(result);
        callback.onResult(true, result, null);
    }

    @Override
    public void onError(String error) {
        callback.onResult(false, null, error);
    }

    public void saveSession(Map result) {
        CacheManager cache = CacheManager.getInstance();
        UserSession.loginedUserId = valueOf(result, "userId");
        cache.putString("loginedUserId", UserSession.loginedUserId);
        UserSession.loginToken = valueOf(result, "token");
        cache.putString("loginToken", UserSession.loginToken);
        if (result.get("email") != null) {
            UserSession.userEmail = valueOf(result, "email");
            cache.putString("email", UserSession.userEmail);
        }
        UserSession.isBound = valueOf(result, "isBinded");
        UserSession.bindType = valueOf(result, "bindType");
        UserSession.loginType = valueOf(result, "loginType");
    }

    public static String valueOf(Map result, String key) {
        Object value = result.get(key);
        return value != null ? String.valueOf(value) : "";
    }
}
